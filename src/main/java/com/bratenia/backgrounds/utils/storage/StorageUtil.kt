/*
 * Downloads images into app-specific picture folders. download chooses the target file, then on a
 * worker thread either finds the file already there or calls save. save streams the response into
 * a ".part" file and renames it. The listener outcome is posted to the main thread. A single
 * shared instance comes from getInstance.
 */
package com.bratenia.backgrounds.utils.storage

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Instances come only from getInstance, which caches one for each application context.
 */
class StorageUtil private constructor(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * download calls exactly one of these for each request.
     */
    interface OnDownloadListener {
        fun onDownloadFileSuccess()
        fun onDownloadFileExists()
        fun onDownloadFileFailure()
    }

    /**
     * Downloads url on a background thread into the app's Pictures folder, in a sub-folder named
     * folder, under the url's file name. Exactly one listener method runs, on the main thread.
     */
    fun download(url: String, folder: String, listener: OnDownloadListener) {
        // getExternalFilesDir returns null when shared storage is unavailable, so files then go to
        // an internal Pictures folder.
        val root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        val dir = File(root, folder)
        // The query is dropped and the last path segment is kept, so "a/b/sky.jpg?w=1" is saved as
        // "sky.jpg".
        val file = File(dir, url.substringBefore('?').substringAfterLast('/'))
        thread {
            // The existence check comes first, so a file that is already saved is never fetched
            // again.
            val result: () -> Unit = when {
                file.exists() -> listener::onDownloadFileExists
                save(url, dir, file) -> listener::onDownloadFileSuccess
                else -> listener::onDownloadFileFailure
            }
            // The chosen listener method runs on the main thread.
            mainHandler.post(result)
        }
    }

    /** Writes to a ".part" file first, so a broken download never counts as existing. */
    private fun save(url: String, dir: File, file: File): Boolean {
        val part = File(dir, file.name + ".part")
        return try {
            dir.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Leaving with false here still runs the finally block, so the connection is
                // always disconnected.
                if (connection.responseCode !in 200..299) return false
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            // renameTo's result is the return value, so a failed rename counts as a failed
            // download.
            part.renameTo(file)
        } catch (e: IOException) {
            // A partly written file is removed so that a later attempt starts clean; a malformed
            // url also ends here, because MalformedURLException is an IOException.
            part.delete()
            false
        }
    }

    companion object {
        @Volatile
        private var instance: StorageUtil? = null

        /**
         * A cached instance is reused only for the same application context; otherwise a new one
         * replaces it.
         */
        fun getInstance(context: Context): StorageUtil {
            val app = context.applicationContext
            return instance?.takeIf { it.context == app } ?: StorageUtil(app).also { instance = it }
        }
    }
}
