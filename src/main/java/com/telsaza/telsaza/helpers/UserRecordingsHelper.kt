/*
 * Maps UserRecordings objects to rows of the recordings table and back. Each public call is a
 * suspend function that moves its query to Dispatchers.IO, so callers on the main thread are not
 * blocked. Each row is read back through the shared read(c).
 */
package com.telsaza.telsaza.helpers

import android.content.ContentValues
import android.database.Cursor
import com.telsaza.telsaza.AnalyticsApplication
import com.telsaza.telsaza.models.db.UserRecordings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The saved recordings (table recordings). Reached without a Context: the database is opened
 * through the running application.
 */
object UserRecordingsHelper {
    private const val TABLE = "recordings"

    private fun db() = AppDatabase.get(AnalyticsApplication.instance)

    suspend fun insert(recording: UserRecordings): Long = withContext(Dispatchers.IO) {
        val values = ContentValues()
        values.put("title", recording.title)
        values.put("time", recording.time)
        values.put("conversation_id", recording.conversationId)
        values.put("audio_file_path", recording.audioFilePath)
        values.put("url", recording.url)
        values.put("wired_headset", if (recording.wiredHeadset) 1 else 0)
        values.put("response", recording.response)
        values.put("timestamp", recording.timestamp)
        values.put("audio_url", recording.audioUrl)
        // id is left out so that SQLite assigns it; the call returns the new row id, or -1 if the
        // insert failed.
        db().writableDatabase.insert(TABLE, null, values)
    }

    suspend fun getRecording(id: Int): UserRecordings? = withContext(Dispatchers.IO) {
        // null when no row has this id.
        db().readableDatabase.query(TABLE, null, "id = ?", arrayOf(id.toString()), null, null, null)
            .use { if (it.moveToFirst()) read(it) else null }
    }

    // Newest first
    suspend fun getAll(): List<UserRecordings> = withContext(Dispatchers.IO) {
        db().readableDatabase.query(TABLE, null, null, null, null, null, "id DESC")
            .use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }
    }

    suspend fun delete(recording: UserRecordings): Int = withContext(Dispatchers.IO) {
        // Returns how many rows were removed: 0 when the recording is no longer stored.
        db().writableDatabase.delete(TABLE, "id = ?", arrayOf(recording.id.toString()))
    }

    private fun read(c: Cursor): UserRecordings {
        val r = UserRecordings()
        // Columns are found by name, so the order in which the query returns them does not matter;
        // a missing column throws.
        r.id = c.getInt(c.getColumnIndexOrThrow("id"))
        r.title = c.getString(c.getColumnIndexOrThrow("title"))
        r.time = c.getInt(c.getColumnIndexOrThrow("time"))
        r.conversationId = c.getInt(c.getColumnIndexOrThrow("conversation_id"))
        r.audioFilePath = c.getString(c.getColumnIndexOrThrow("audio_file_path"))
        r.url = c.getString(c.getColumnIndexOrThrow("url"))
        r.wiredHeadset = c.getInt(c.getColumnIndexOrThrow("wired_headset")) != 0
        r.response = c.getString(c.getColumnIndexOrThrow("response"))
        r.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"))
        r.audioUrl = c.getString(c.getColumnIndexOrThrow("audio_url"))
        return r
    }
}
