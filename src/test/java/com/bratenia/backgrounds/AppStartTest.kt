/*
 * Runs the whole start-up path under Robolectric with native graphics. The single test drives the
 * splash activity on to the main activity against a local HTTP server and waits for real rows in
 * the grid. It then lays out and renders the window at a fixed 720x1280 size. The helpers measure
 * and lay out views by hand, walk the view tree for visible text, and pump the main looper with
 * real sleeps so background loads can finish.
 */
package com.bratenia.backgrounds

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratenia.backgrounds.ui.activities.MainActivity
import com.bratenia.backgrounds.ui.activities.SplashActivity
import com.bratenia.backgrounds.ui.adapters.popular.WPImagesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.WallpaperServer
import java.io.File
import java.net.URI
import java.time.Duration
import testing.waitFor

/**
 * The README's start command: starts the stand-in server on the port of the server_url setting,
 * launches the app from its launcher intent, lets the splash go on to the main screen and prints
 * what that screen shows, with a PNG screenshot in target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherOpensMainScreenWithTheWallpaperGrid() {
        val app = RuntimeEnvironment.getApplication()
        // The port is parsed from the server_url resource, so requests built from the app's
        // configured URL reach this server without any override.
        val server = WallpaperServer.start(URI(app.getString(R.string.server_url)).port, "stubs/server/data")
        try {
            // Falls back to an explicit splash intent when the package manager reports no launcher
            // entry.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity::class.java)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            // The system delivers the sticky connectivity broadcast when the splash registers.
            app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            var next: Intent? = null
            // Captures the intent while polling, because nextStartedActivity removes it from the
            // shadow's queue.
            waitFor("the main screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
            assertEquals(MainActivity::class.java.name, next!!.component?.className)

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
            // Requires more than one item, not merely a non-empty adapter.
            waitFor("the wallpaper grid") { (grid.adapter as? WPImagesAdapter)?.itemCount ?: 0 > 1 }
            val root = main.window.decorView
            layOut(root)
            settle(3000)
            // The second pass measures again with whatever content arrived while the looper ran
            // during settle.
            layOut(root)
            val texts = ArrayList<String>()
            collectTexts(root, texts)
            println("Main screen texts: $texts")
            println("Main screen grid: ${grid.adapter?.itemCount} items")
            // The bitmap matches the 720x1280 layout size, so the whole window is captured.
            val shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(shot))
            val file = File("target/main-screen.png")
            // Creates target/ relative to the working directory when it is missing.
            file.parentFile.mkdirs()
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Main screen screenshot: ${file.absolutePath}")
            assertTrue(grid.adapter!!.itemCount > 1)
        } finally {
            // Stops immediately, even when the test fails, so the port is free for later tests.
            server.stop(0)
        }
    }

    private fun layOut(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }


    /** Runs the main looper while the server and the image loaders answer. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            // Each round advances the paused main-looper clock by 100 ms and runs the tasks that
            // are due. It then sleeps 20 ms of real time so background threads can post their
            // results. A 3000 ms settle therefore gives at most about 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }
}
