package com.telsaza.telsaza.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.telsaza.telsaza.helpers.AudioFilesHelper
import com.telsaza.telsaza.models.Chats
import com.telsaza.telsaza.models.db.AudioFilesServerModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the audio of each user of a conversation into the app's files and records it in
 * audio_files, so the other voice can play while the user records. Reports on the main thread:
 * true once every user's audio is saved, false when a download fails or there is no conversation.
 */
class ServerHitTask(
    private val callback: ServerHit.Callback,
    context: Context,
    private val chats: Chats?
) {
    private val appContext = context.applicationContext

    fun execute() {
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                downloadAll()
            } catch (e: Exception) {
                Log.e("ServerHitTask", "Audio download failed", e)
                false
            }
            withContext(Dispatchers.Main) { callback.onResult(result) }
        }
    }

    private fun downloadAll(): Boolean {
        val users = chats?.getUsers() ?: return false
        val dir = File(appContext.filesDir, "telsaza/downloads")
        dir.mkdirs()
        for (user in users) {
            val audioUrl = user.audioUrl
            // A user without audio has nothing to play; recording checks for the missing file
            if (TextUtils.isEmpty(audioUrl))
                continue
            val file = File(dir, user.audioId.toString() + "_" + File(URL(audioUrl).path).name)
            val connection = URL(audioUrl).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK)
                    return false
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            AudioFilesHelper.save(AudioFilesServerModel(user.audioId, audioUrl, file.absolutePath))
        }
        return true
    }
}
