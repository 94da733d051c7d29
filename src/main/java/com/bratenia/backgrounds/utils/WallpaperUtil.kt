/*
 * Sets a bitmap as the device wallpaper through WallpaperManager, off the main thread, and reports
 * the outcome to a listener on the main thread. One instance is kept per application context and
 * returned by getInstance.
 */
package com.bratenia.backgrounds.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.enums.SetWallpaperMode
import kotlin.concurrent.thread

class WallpaperUtil private constructor(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())

    interface WallpaperManagerListener {
        fun onPrepare()
        fun onSuccess(msg: String?)
        fun onFailure(msg: String?)
    }

    /**
     * Sets the bitmap on a background thread and reports on the main thread: onSuccess gets the
     * mode's name (e.g. "LOCK_SCREEN"), onFailure the reason. A null bitmap fails at once.
     */
    fun setAsWallpaper(mode: SetWallpaperMode, bitmap: Bitmap?, listener: WallpaperManagerListener) {
        // onPrepare, and onFailure for a null bitmap, run at once on the caller's thread; only the
        // outcome of the actual set is posted.
        listener.onPrepare()
        if (bitmap == null) {
            listener.onFailure(context.getString(R.string.image_while_loading_msg))
            return
        }
        val manager = WallpaperManager.getInstance(context)
        val flags = when (mode) {
            SetWallpaperMode.HOME_SCREEN -> WallpaperManager.FLAG_SYSTEM
            SetWallpaperMode.LOCK_SCREEN -> WallpaperManager.FLAG_LOCK
            // BOTH_SCREEN combines the two flags so that one call sets both screens.
            SetWallpaperMode.BOTH_SCREEN -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        thread {
            val error = try {
                // Before API 24 there is no lock screen wallpaper: the home screen takes it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.setBitmap(bitmap, null, true, flags)
                else manager.setBitmap(bitmap)
                null
            } catch (e: Exception) {
                // An exception without a message falls back to its toString, so onFailure always
                // receives some text.
                e.message ?: e.toString()
            }
            mainHandler.post { if (error == null) listener.onSuccess(mode.name) else listener.onFailure(error) }
        }
    }

    companion object {
        @Volatile
        private var instance: WallpaperUtil? = null

        fun getInstance(context: Context): WallpaperUtil {
            val app = context.applicationContext
            // Building on the application context means the instance does not hold an activity. A
            // different application context gets a new instance, which replaces the kept one.
            return instance?.takeIf { it.context == app } ?: WallpaperUtil(app).also { instance = it }
        }
    }
}
