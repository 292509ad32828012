package com.telsaza.telsaza.models

/** Remote-config values, each at its default until set. */
object RemConfigModel {
    @JvmField
    val instance: RemConfigModel = this

    @get:JvmName("toolbarOptionValue")
    var toolbarOption: ToolbarOption = ToolbarOption.NOTIFICATION

    /** Recording wake-lock timeout, in seconds. */
    var recordingTimeout: Long = 180
    var isReversed: Boolean = false

    /** Category opens between two subscription checks; 0 turns them off. */
    var subscriptionPromptInterval: Long = 5
    var isAppRaterEnabled: Boolean = true
    var appRaterLaunchCount: Long = 10
    var minLaunchesForRating: Long = 10

    /** Whether the values were fetched; the forced update needs them fetched, enabled and above 153. */
    var isUpToDate: Boolean = false
    var isForceUpdateEnabled: Boolean = false
    var minAppVersion: Int = 0

    /** The yearly membership's old price, in rupees. */
    var price: Int = 999

    fun getToolbarOption(): ToolbarOption = toolbarOption
}
