package com.telsaza.telsaza.models

import java.io.Serializable

/**
 * How ConversationActivity was reached; passed in extras under "ConversationEnum".
 */
enum class ConversationEnum : Serializable {
    FROM_PLAY_BUTTON_ON_POST,
    FROM_RECORD_BUTTON_ON_POST,
    FROM_RECORDING_LIST
}
