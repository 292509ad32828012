/*
 * Stores and reads notifications in AppDatabase's notifications table, and counts the unread ones
 * for a toolbar badge. saveNotifications writes is_read as 1 or 0, getNotificationsFromDB turns it
 * back into a Boolean, and the badge counts the rows whose is_read is 0.
 */
package com.telsaza.telsaza.helpers

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import com.telsaza.telsaza.models.db.NotificationModel

/**
 * Keeps the user's notifications in the notifications table of AppDatabase and shows the unread
 * count on the toolbar badge.
 */
object NotificationHelper {

    /** Stores the fetched notifications; one already stored (same id) is replaced. */
    fun saveNotifications(context: Context, notifications: List<NotificationModel>) {
        val db = AppDatabase.get(context).writableDatabase
        // One transaction covers the whole list, so the rows are committed together rather than
        // one write per notification. If anything in the loop throws, endTransaction runs without
        // setTransactionSuccessful and nothing is kept.
        db.beginTransaction()
        try {
            for (notification in notifications) {
                val values = ContentValues()
                values.put("id", notification.id)
                values.put("title", notification.title)
                values.put("message", notification.message)
                values.put("url", notification.url)
                values.put("is_read", if (notification.read) 1 else 0)
                values.put("timestamp", notification.timestamp)
                // id is the primary key, so a notification fetched again overwrites its stored
                // title, message and read flag with the fetched values.
                db.insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** All stored notifications, newest first. */
    fun getNotificationsFromDB(context: Context): List<NotificationModel> {
        val notifications = ArrayList<NotificationModel>()
        AppDatabase.get(context).readableDatabase.query(
            "notifications", null, null, null, null, null, "timestamp DESC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val notification = NotificationModel()
                notification.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                notification.title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                notification.message = cursor.getString(cursor.getColumnIndexOrThrow("message"))
                notification.url = cursor.getString(cursor.getColumnIndexOrThrow("url"))
                // Any nonzero value counts as read.
                notification.read = cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) != 0
                notification.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
                notifications.add(notification)
            }
        }
        return notifications
    }

    /** Shows the unread count on the badge, or hides the badge when nothing is unread. */
    fun loadNotificationsFromDBAndDisplay(badge: TextView?) {
        // With no badge view there is nothing to update, and no query is made.
        if (badge == null) return
        // Counts in the database rather than loading rows; for example, three rows with is_read 0
        // show "3" on the badge.
        val unread = DatabaseUtils.queryNumEntries(
            AppDatabase.get(badge.context).readableDatabase, "notifications", "is_read = ?", arrayOf("0")
        )
        if (unread > 0) {
            badge.text = unread.toString()
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }
}
