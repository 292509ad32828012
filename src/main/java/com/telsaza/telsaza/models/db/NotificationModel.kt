package com.telsaza.telsaza.models.db

/** A notification of the user, as the server sends it and as the notifications table keeps it. */
class NotificationModel {
    var id: Int = 0
    var title: String? = null
    var message: String? = null
    var url: String? = null
    var read: Boolean = false
    var timestamp: Long = 0
}
