/*
 * Shared helpers for number and byte-size formatting, mime types from URLs, image size and
 * pixel-dimension lookups over HTTP, and sharing a bitmap. The network helpers start a new thread
 * on each call and post results through one main-thread handler. They call back only on success,
 * so a failed lookup gives no answer at all.
 */
package com.bratenia.backgrounds.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.bratenia.backgrounds.R
import toasts.ToastUtils
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.floor

object Utils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 999 stays "999", 1500 is "1.5K", 1234567 is "1.2M". One decimal, cut (not rounded) so
     * 999999 is "999.9K", and dropped when it is 0 ("1K").
     */
    fun getFormatedNumber(count: Long): String {
        if (count < 1000) return "$count"
        val units = arrayOf("K", "M", "B", "T")
        var value = count.toDouble()
        var unit = -1
        // Divides by 1000 for each unit and stops at T. For example, 1234567 becomes 1234.567 and
        // then 1.234567 with unit 1, which gives M; 10^16 gives 10000T.
        while (value >= 1000 && unit < units.size - 1) {
            value /= 1000
            unit++
        }
        // floor cuts the value to one decimal before formatting, so 1.999 becomes 1.9, not 2.0.
        return String.format(Locale.US, "%.1f", floor(value * 10) / 10).removeSuffix(".0") + units[unit]
    }

    /** The mime type named by the url's extension, e.g. "image/png"; any image type without one. */
    fun getFileMineType(url: String): String {
        // Strips the query first, then takes the last path segment, then the text after its last
        // dot. For example, photo.JPG?w=1 gives jpg and so image/jpeg; a name with no dot gives
        // the empty string.
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
            .lowercase(Locale.ENGLISH)
        return when (ext) {
            "" -> "image/*"
            "jpg" -> "image/jpeg"
            else -> "image/$ext"
        }
    }

    /** Reads the size on a background thread and reports e.g. "12.3 KB" on the main thread. */
    fun sizeOfImage(url: String, callback: (String) -> Unit) {
        thread {
            val length = try { contentLength(url) } catch (e: IOException) { -1L }
            // Errors and unknown lengths lead to no callback at all.
            if (length >= 0) mainHandler.post { callback(formatSize(length)) }
        }
    }

    /** Decodes only the bounds of the image on a background thread; reports on the main thread. */
    fun getImageDimensions(url: String, callback: (Int, Int) -> Unit) {
        thread {
            // Decoding only the bounds fills outWidth and outHeight without allocating any pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            try {
                open(url, "GET").let { connection ->
                    try {
                        connection.inputStream.use { BitmapFactory.decodeStream(it, null, options) }
                    } finally {
                        connection.disconnect()
                    }
                }
            } catch (e: IOException) {
                return@thread
            }
            // A failed decode leaves outWidth at -1, so no callback is made.
            if (options.outWidth > 0) mainHandler.post { callback(options.outWidth, options.outHeight) }
        }
    }

    /** Writes the bitmap to the cache and offers it to other apps through the FileProvider. */
    fun shareImageBitmap(activity: Activity, bitmap: Bitmap?) {
        if (bitmap == null) {
            ToastUtils.error(activity, activity.getString(R.string.image_while_loading_msg)).show()
            return
        }
        // The file name is the same each time, so a new share overwrites the previous file;
        // AboutAdapter's cache clearing deletes it.
        val file = File(File(activity.cacheDir, "images").apply { mkdirs() }, "shared_wallpaper.jpg")
        try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: IOException) {
            ToastUtils.error(activity, "${e.message}").show()
            return
        }
        // The authority must match a FileProvider declared for this package, and the file's folder
        // must be among its shared paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.details_share_title)))
    }

    private fun open(url: String, method: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Reading responseCode sends the request. Any non-2xx response is turned into an
        // IOException after the connection is closed.
        val code = connection.responseCode
        if (code !in 200..299) {
            connection.disconnect()
            throw IOException("HTTP $code")
        }
        return connection
    }

    /** HEAD first; a server that gives no Content-Length there is asked with GET and counted. */
    private fun contentLength(url: String): Long {
        val head = open(url, "HEAD")
        val length = head.contentLengthLong
        head.disconnect()
        // contentLengthLong is -1 when the header is missing.
        if (length >= 0) return length
        val get = open(url, "GET")
        try {
            val buffer = ByteArray(8192)
            // The GET response may still carry the header. If not, the body is read in 8 KB chunks
            // and their lengths are summed, so 8192 + 8192 + 100 gives 16484.
            return get.contentLengthLong.takeIf { it >= 0 }
                ?: get.inputStream.use { s -> generateSequence { s.read(buffer).takeIf { it >= 0 } }.sumOf { it.toLong() } }
        } finally {
            get.disconnect()
        }
    }

    private fun formatSize(bytes: Long): String {
        // 1023 stays as bytes and 1536 becomes 1.5 KB; sizes past GB stay in GB. Unlike
        // getFormatedNumber, %.1f here rounds instead of cutting.
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
