package com.telsaza.telsaza.activities

import android.content.Intent
import android.view.View
import app.helpers.ConfirmDialog
import com.telsaza.telsaza.helpers.UserRecordingsHelper
import com.telsaza.telsaza.models.ConversationEnum
import com.telsaza.telsaza.models.db.UserRecordings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File

// The saved recordings, newest first; null once the caller's scope is cancelled
suspend fun loadRecordings(scope: CoroutineScope): List<UserRecordings>? =
    if (scope.isActive) UserRecordingsHelper.getAll() else null

/**
 * Replays a saved recording: the conversation saved with it, played with the user's recording.
 */
class RecordingClickListener(
    val activity: RecordedConversationsActivity,
    val recording: UserRecordings
) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(activity, ConversationActivity::class.java)
        intent.putExtra("conversation_url", recording.url)
        intent.putExtra("conversationId", recording.conversationId)
        intent.putExtra("recordingId", recording.id)
        intent.putExtra("ConversationEnum", ConversationEnum.FROM_RECORDING_LIST)
        activity.startActivity(intent)
    }
}

/**
 * The Yes of the delete question: removes the recording's row and its audio file, then lists
 * the rest.
 */
class DeleteRecordingClickListener(
    val activity: RecordedConversationsActivity,
    val recording: UserRecordings
) : ConfirmDialog.ConfirmDialogListener {

    override fun onPositive() {
        GlobalScope.launch(Dispatchers.Main) {
            UserRecordingsHelper.delete(recording)
            recording.audioFilePath?.let { File(it).delete() }
            activity.displayRecordings()
        }
    }

    override fun onNegative() {
    }
}
