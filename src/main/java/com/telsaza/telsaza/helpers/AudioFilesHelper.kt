package com.telsaza.telsaza.helpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.telsaza.telsaza.AnalyticsApplication
import com.telsaza.telsaza.models.db.AudioFilesServerModel

/**
 * The users' audio files downloaded from the server (table audio_files), keyed by the user's
 * audio id. Plain blocking calls, reached without a Context.
 */
object AudioFilesHelper {
    private const val TABLE = "audio_files"

    private fun db() = AppDatabase.get(AnalyticsApplication.instance)

    @JvmStatic
    fun getFile(fileId: Int): AudioFilesServerModel? =
        db().readableDatabase.query(TABLE, null, "file_id = ?", arrayOf(fileId.toString()), null, null, null)
            .use {
                if (it.moveToFirst())
                    AudioFilesServerModel(
                        it.getInt(it.getColumnIndexOrThrow("file_id")),
                        it.getString(it.getColumnIndexOrThrow("audio_url")),
                        it.getString(it.getColumnIndexOrThrow("file_path"))
                    )
                else null
            }

    // A new download of the same audio replaces the earlier row
    @JvmStatic
    fun save(file: AudioFilesServerModel) {
        val values = ContentValues()
        values.put("file_id", file.fileId)
        values.put("audio_url", file.audioUrl)
        values.put("file_path", file.filePath)
        db().writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
