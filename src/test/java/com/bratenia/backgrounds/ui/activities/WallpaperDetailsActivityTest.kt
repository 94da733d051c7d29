/*
 * Exercises the wallpaper details screen against a fresh local HTTP server for each test. setUp
 * fetches wallpaper 1 through ServerClient, so the tests start from the server's current counters,
 * and opens the screen with the extras a grid cell sends. Most tests first wait until the screen
 * holds a decoded bitmap. They then click controls through a helper that advances the main looper
 * before each tap. Results are read from text views, the toast shadow, started intents, the
 * WallpaperManager shadow, the favorites database and the server's counters.
 */
package com.bratenia.backgrounds.ui.activities

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.os.Environment
import android.net.Uri
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import org.robolectric.RuntimeEnvironment
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.utils.Constants
import com.bratenia.backgrounds.utils.database.DatabaseHelper
import com.bratenia.backgrounds.utils.server.retrofit.client.BaseQueries
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.garlevan.adsmanager.AdsManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sun.net.httpserver.HttpServer
import server.WallpaperServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class WallpaperDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var activity: WallpaperDetailsActivity
    private lateinit var image: WPImages

    @Before
    fun setUp() {
        // The ad state is static, so it is cleared here to keep anything from an earlier test out
        // of this one.
        AdsManager.instance = null
        AdsManager.adShowing = false
        server = WallpaperServer.start(0, "stubs/server/data")
        Constants.apiURL = "http://localhost:${server.address.port}/wp/api/v3/"
        // The image comes from the server, so its views and downloads counts are the baseline the
        // counter tests compare against.
        image = serverImage(1)
        // As a grid cell opens it.
        val intent = Intent(app, WallpaperDetailsActivity::class.java)
            .putExtra("image_position", 0)
            .putExtra("wp_images_serialize", image)
            .putExtra("section_name", "Nature")
        activity = Robolectric.buildActivity(WallpaperDetailsActivity::class.java, intent).setup().get()
    }

    /**
     * A non-null bitmap marks the image as downloaded and decoded.
     */
    private fun loaded() = waitFor { activity.getImageBitmap() != null }

    @After
    fun tearDown() {
        server.stop(0)
        AdsManager.instance = null
        AdsManager.adShowing = false
    }


    private fun serverImage(id: Long): WPImages {
        var found: WPImages? = null
        // perPage 100 asks for enough rows in one page to include the wanted id; first throws
        // NoSuchElementException when the id is missing.
        ServerClient.getWallpapers(app, BaseQueries(perPage = 100), object : ResponseResult<WPPopular, String> {
            override fun success(response: WPPopular?) {
                found = response!!.images!!.first { it.id == id }
            }

            // A failure callback becomes an assertion error carrying the error text.
            override fun failure(error: String?) = throw AssertionError(error)
        })
        waitFor { found != null }
        return found!!
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // past the click debounce
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Reads the text from the app's custom toast layout; the result is null when no toast, or a
     * toast without that view, was shown.
     */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    @Test
    fun imageLoadsAndStatsShow() {
        loaded()
        // Size and resolution are waited for because they can still be empty after the bitmap
        // appears.
        waitFor { text(R.id.tv_wallpaper_size).isNotEmpty() && text(R.id.tv_wallpaper_resolution).isNotEmpty() }
        assertEquals("${image.views}", text(R.id.tv_wallpaper_views_count))
        assertEquals("${image.downloads}", text(R.id.tv_wallpaper_downloads_count))
        assertEquals("image/png", text(R.id.tv_wallpaper_type))
        // The size is the served PNG's raw byte length followed by " B"; a 48213-byte file shows
        // as "48213 B".
        assertEquals("${File("stubs/server/data/images/wp01.png").length()} B", text(R.id.tv_wallpaper_size))
        val png = ImageIO.read(File("stubs/server/data/images/wp01.png"))
        // Resolution is shown as width x height of the same file, here decoded with ImageIO.
        assertEquals("${png.width}x${png.height}", text(R.id.tv_wallpaper_resolution))
    }

    @Test
    fun viewsEventRaisesServerCounter() {
        loaded()
        // Each serverImage call re-reads the counter, so this waits until opening the screen has
        // raised views by exactly one.
        waitFor { serverImage(1).views == image.views + 1 }
    }

    @Test
    fun favoriteAddsAndRemovesAndIconFollows() {
        loaded()
        val db = DatabaseHelper.getInstance(app)
        val fab = activity.findViewById<FloatingActionButton>(R.id.favorite_fab)
        click(R.id.favorite_fab)
        // The first tap saves id 1, swaps the icon to ic_fav_done and sends the
        // ACTION_UPDATE_FAVORITE broadcast.
        assertTrue(db.exists(1))
        assertEquals(R.drawable.ic_fav_done, shadowOf(fab.drawable).createdFromResId)
        assertEquals("ACTION_UPDATE_FAVORITE", shadowOf(app).broadcastIntents.last().action)
        click(R.id.favorite_fab)
        // The second tap removes the favorite and restores ic_fav.
        assertFalse(db.exists(1))
        assertEquals(R.drawable.ic_fav, shadowOf(fab.drawable).createdFromResId)
    }

    @Test
    fun setAsReachesWallpaperManager() {
        loaded()
        val shadow = shadowOf(WallpaperManager.getInstance(app))
        val system = WallpaperManager.FLAG_SYSTEM
        val lock = WallpaperManager.FLAG_LOCK
        // Each dialog row is paired with the flags that should receive a bitmap: home with system,
        // lock with lock, and both with both.
        for ((row, flags) in listOf(R.id.rl_set_as_home_screen to listOf(system),
                R.id.rl_set_as_lock_screen to listOf(lock), R.id.rl_set_as_both to listOf(system, lock))) {
            // Reset for every row, so bitmaps set by an earlier row do not count.
            ShadowWallpaperManager.reset()
            click(R.id.set_as_container)
            ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
            waitFor { toastText() != null }
            // Filtering both flags by whether the shadow holds a bitmap must give exactly the
            // expected list; the home row yields [FLAG_SYSTEM] only.
            assertEquals(flags, listOf(system, lock).filter { shadow.getBitmap(it) != null })
            // Clearing toasts makes the next round wait for its own toast.
            ShadowToast.reset()
        }
    }

    @Test
    fun downloadStoresOnceThenSaysItExists() {
        loaded()
        // The permission is granted before the tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        click(R.id.download_container)
        waitFor { toastText() == app.getString(R.string.download_success_msg) }
        // The file lands in the app's external Pictures directory, in a folder named after the
        // section extra, Nature, under the served file name.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Nature/wp01.png")
        assertEquals(File("stubs/server/data/images/wp01.png").readBytes().toList(), file.readBytes().toList())
        // The download also raises the server's downloads counter by exactly one.
        waitFor { serverImage(1).downloads == image.downloads + 1 }
        // A second download of the same file shows the exists message.
        click(R.id.download_container)
        waitFor { toastText() == app.getString(R.string.wallpaper_exists_msg) }
    }

    @Test
    fun shareSendsTheImage() {
        loaded()
        click(R.id.share_container)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The stream URI uses the packageName plus ".fileprovider" authority, and the shared copy
        // is written to images/shared_wallpaper.jpg in the cache directory.
        assertEquals("${app.packageName}.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertTrue(File(app.cacheDir, "images/shared_wallpaper.jpg").length() > 0)
    }

    @Test
    fun moreAndDoubleTapTogglePanels() {
        loaded()
        val info = activity.findViewById<View>(R.id.wp_info_container)
        click(R.id.more_container)
        // Lets 500 ms of delayed main-thread work run before the panel's visibility is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals(app.getString(R.string.hide_label), text(R.id.more_textview))
        click(R.id.more_container)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, info.visibility)
        assertEquals(app.getString(R.string.more_label), text(R.id.more_textview))

        val details = activity.findViewById<View>(R.id.info_details_view)
        // Two clicks on the image hide both the details and the action bar; two more bring both
        // back.
        repeat(2) { click(R.id.iv_detail_wallpaper) }
        assertEquals(View.GONE, details.visibility)
        assertFalse(activity.supportActionBar!!.isShowing)
        repeat(2) { click(R.id.iv_detail_wallpaper) }
        assertEquals(View.VISIBLE, details.visibility)
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    /**
     * The xxhdpi qualifier runs this test on a phone-density screen, where the opened panel's rows
     * are reached by scrolling.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun everyMoreRowCanBeScrolledToAndTappedOnAPhone() {
        loaded()
        click(R.id.more_container)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val report = activity.findViewById<View>(R.id.report_textview)
        val uploader = activity.findViewById<View>(R.id.uploader_container)
        // The rows' container sits inside a ScrollView; scrolling by the container's full height
        // reaches its bottom, because ScrollView clamps the offset.
        val rows = report.parent as View
        (rows.parent as ScrollView).scrollTo(0, rows.height)
        for (row in listOf(report, uploader)) {
            val shown = Rect()
            assertTrue(row.getGlobalVisibleRect(shown))
            // A visible height equal to the full height means the row is wholly on screen and not
            // clipped.
            assertEquals(row.height, shown.height())
        }
        click(R.id.report_textview)
        // The report row opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        var started: Intent? = null
        // Taps repeatedly until the publisher is known and an intent starts; the intent must carry
        // publisher id 1 and the publisher's name.
        waitFor { click(R.id.uploader_container); started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(1L, started!!.getLongExtra("wp_publisher_id", 0))
        assertEquals("Mira Holt", started!!.getStringExtra("wp_publisher_name"))
    }

    @Test
    fun reportRefusesEmptyFieldsThenSendsAndShowsServerMessage() {
        loaded()
        click(R.id.report_textview)
        val dialog = ShadowDialog.getLatestDialog()
        val body = dialog.findViewById<EditText>(R.id.edit_text_body)
        val subject = dialog.findViewById<EditText>(R.id.edit_text_subject)
        val send = dialog.findViewById<Button>(R.id.send_msg_btn)
        // Sending with an empty body flags that field with "Required!".
        send.performClick()
        assertEquals("Required!", body.error)
        dialog.findViewById<AppCompatSpinner>(R.id.sp_dialog_report_select_option).setSelection(5)
        // Lets the spinner's selection callback run; option 5 makes the subject field visible.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, subject.visibility)
        body.setText("Blurry picture")
        send.performClick()
        assertEquals("Required!", subject.error)
        // A refused send leaves the button enabled for another try.
        assertTrue(send.isEnabled)
        subject.setText("Low quality")
        send.performClick()
        // Waits for the result panel, whose text must start with the server's "Thank you! Report"
        // reply.
        waitFor { dialog.findViewById<View>(R.id.result_parent).visibility == View.VISIBLE }
        val result = dialog.findViewById<TextView>(R.id.tv_sent_result).text.toString()
        assertTrue(result, result.startsWith("Thank you! Report"))
    }

    @Test
    fun uploaderRowOpensUploaderOnceThePublisherIsKnown() {
        // Tapped at once, without the looper advance and before loading ends, the row only shows
        // the still-loading toast and starts nothing.
        activity.findViewById<View>(R.id.uploader_container).performClick()
        assertEquals(app.getString(R.string.image_while_loading_msg), toastText())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        var started: Intent? = null
        // Retries the tap until the publisher data arrives and the uploader screen starts with
        // publisher id 1.
        waitFor {
            click(R.id.uploader_container)
            started = shadowOf(activity).nextStartedActivity
            started != null
        }
        assertEquals(UploaderActivity::class.java.name, started!!.component!!.className)
        assertEquals(1L, started!!.getLongExtra("wp_publisher_id", 0))
    }
}
