/*
 * Creates the app's tables in a single SQLite file and hands out one shared helper per application
 * context. get locks the companion, so two threads asking at once get the same instance. The
 * tables are made in onCreate only when the file does not yet exist.
 */
package com.telsaza.telsaza.helpers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's own SQLite store: recordings, downloaded audio files, notifications and saved posts.
 * One instance per application, reached through get(context).
 */
class AppDatabase private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE recordings(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time INTEGER, " +
                    "conversation_id INTEGER, audio_file_path TEXT, url TEXT, wired_headset INTEGER, " +
                    "response TEXT, timestamp INTEGER, audio_url TEXT)"
        )
        // file_id is not autoincremented: the key is the id the caller supplies, which lets a new
        // save of the same id replace the older row.
        db.execSQL("CREATE TABLE audio_files(file_id INTEGER PRIMARY KEY, audio_url TEXT, file_path TEXT)")
        db.execSQL(
            "CREATE TABLE notifications(id INTEGER PRIMARY KEY, title TEXT, message TEXT, url TEXT, " +
                    "is_read INTEGER, timestamp INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE saved_posts(post_id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, " +
                    "json TEXT, saved_at INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val NAME = "telsaza.db"
        const val VERSION = 1

        @Volatile
        private var instance: AppDatabase? = null

        // A new application (a new process, or a new test) gets its own instance
        @JvmStatic
        fun get(context: Context): AppDatabase = synchronized(this) {
            val app = context.applicationContext ?: context
            // The cached helper is kept only while it was built on the very same Context object
            // (===); for any other context a new helper is made and replaces the cached one.
            instance?.takeIf { it.appContext === app } ?: AppDatabase(app).also { instance = it }
        }
    }
}
