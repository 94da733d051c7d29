/*
 * Drives the app's list, search, section, publisher, settings, feedback and ad screens under
 * Robolectric. Each test gets a fresh local HTTP server on a free port. setUp points
 * Constants.apiURL at that server and clears the static AdsManager state. tearDown stops the
 * server and restores those statics and the interstitial frequency, because these globals outlive
 * a single test. Small extension helpers find the grid, wait for a row count, bring a row into
 * view, fire a swipe refresh and count inserted rows. The connectivity shadow toggles the offline
 * states.
 */
package com.bratenia.backgrounds.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.activities.FeedbackActivity
import com.bratenia.backgrounds.ui.activities.MainActivity
import com.bratenia.backgrounds.ui.activities.SearchActivity
import com.bratenia.backgrounds.ui.activities.SettingsActivity
import com.bratenia.backgrounds.ui.activities.UploaderActivity
import com.bratenia.backgrounds.ui.activities.WallpaperDetailsActivity
import com.bratenia.backgrounds.ui.activities.WallpapersActivity
import com.bratenia.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.bratenia.backgrounds.ui.fragments.TabWallpaperFragment
import com.bratenia.backgrounds.ui.views.CenteredToolbar
import com.bratenia.backgrounds.utils.Constants
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.garlevan.adsmanager.AdsManager
import com.sun.net.httpserver.HttpServer
import config.AdConfig
import config.AdState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.WallpaperServer
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var liveUrl: String

    @Before
    fun setUp() {
        AdsManager.instance = null
        AdsManager.adShowing = false
        // Port 0 lets the OS pick a free port; the port actually bound is read back from
        // server.address.
        server = WallpaperServer.start(0, "stubs/server/data")
        liveUrl = "http://localhost:${server.address.port}/wp/api/v3/"
        Constants.apiURL = liveUrl
    }

    @After
    fun tearDown() {
        server.stop(0)
        AdsManager.instance = null
        AdsManager.adShowing = false
        // Restores the frequency that the interstitial test lowers to 1.
        AdConfig.interstitialFrequency = 3
    }


    /**
     * setup() drives the activity through create, start, resume and visible, so the returned
     * screen is already laid out; the extras ride on an explicit intent for the given type.
     */
    private fun <T : Activity> start(type: Class<T>, extras: Bundle = Bundle()): T =
        Robolectric.buildActivity(type, Intent(context, type).putExtras(extras)).setup().get()

    /**
     * Builds the publisher extras wp_publisher_name and wp_publisher_id, the same keys the details
     * screen puts on its uploader intent.
     */
    private fun publisher(name: String, id: Long) =
        Bundle().apply { putString("wp_publisher_name", name); putLong("wp_publisher_id", id) }

    private fun Activity.grid() = findViewById<RecyclerView>(R.id.recyclerView)

    /** Waits until the skeleton is gone and the grid holds [count] rows. */
    private fun Activity.waitForGrid(count: Int) =
        waitFor("$count rows") { grid().adapter is WPImagesAdapter && grid().adapter!!.itemCount == count }

    private fun Activity.row(position: Int): View {
        // Scrolling first makes the RecyclerView bind the row; until then a position outside the
        // laid-out window has no view holder, hence the wait.
        grid().scrollToPosition(position)
        waitFor("row $position laid out") { grid().findViewHolderForAdapterPosition(position) != null }
        return grid().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.refresh() {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, just as a swipe gesture would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(findViewById(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Counts the rows that the adapter reports as inserted from now on. */
    private fun RecyclerView.Adapter<*>.insertedRows() = IntArray(1).also { rows ->
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // A one-slot array lets the anonymous observer keep a running total the caller reads
            // later; inserts of 9 and then 3 rows leave 12.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { rows[0] += itemCount }
        })
    }

    /**
     * Captures the default active network once, so setOnline(true) can restore the same network
     * after setOnline(false) has cleared it.
     */
    @Suppress("DEPRECATION")
    private val network = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo

    private fun setOnline(online: Boolean) =
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (online) network else null)

    /**
     * Returns the message only while errorView is visible and null otherwise, so tests can wait
     * for a specific message or assert that none is shown.
     */
    private fun Activity.errorText(): String? =
        findViewById<View>(R.id.errorView).takeIf { it.visibility == View.VISIBLE }
            ?.let { findViewById<TextView>(R.id.error_message).text.toString() }

    @Test
    fun mainGridLoadsPagesOnScrollAndRefreshes() {
        val main = start(MainActivity::class.java)
        main.waitForGrid(20)
        shadowOf(main).clickMenuItem(R.id.action_search)
        // Because nextStartedActivity pops the queue, each menu click is checked against its own
        // intent.
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        (main as FragmentActivity).supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, TabWallpaperFragment.newInstance(Bundle().apply { putInt("perpage_extra", 9) }))
            .commitNow()
        // A page size of 9 makes the page boundary small enough to reach by scrolling.
        main.waitForGrid(9)
        // Registered after the first page, so only the following page's inserts are counted.
        val inserted = main.grid().adapter!!.insertedRows()
        main.grid().scrollBy(0, 2000)
        main.waitForGrid(18)
        // Paging appends exactly one page of 9 rows as an insertion, taking the grid from 9 to 18
        // rows.
        assertEquals(9, inserted[0])

        // Refresh goes back to page one, so the grid shrinks to 9 rows again.
        main.refresh()
        main.waitForGrid(9)
    }

    @Test
    fun searchShowsOnlyMatchingWallpapers() {
        val search = start(SearchActivity::class.java)
        // The unfiltered first load fills 20 items before any query is typed.
        waitFor("first load") { search.mImagesList.size == 20 }
        val inserted = search.mImagesAdapter!!.insertedRows()
        search.findViewById<EditText>(R.id.searchEditText).setText("sea")
        search.findViewById<View>(R.id.gotoSearchContainer).performClick()
        search.waitForGrid(2)
        // Only the wallpapers matching "sea" come back, in the server's order: ids 6, then 2.
        assertEquals(listOf(6L, 2L), search.mImagesList.map { (it as WPImages).id })
        // The two results are announced to the adapter as 2 inserted rows.
        assertEquals(2, inserted[0])
        search.refresh()
        // Refresh keeps the current query, so the grid still holds the 2 matches.
        search.waitForGrid(2)
    }

    @Test
    fun aNewSearchStartsFromPageOneAndADoubleTapKeepsItsRows() {
        val search = start(SearchActivity::class.java)
        search.waitForGrid(20)
        search.grid().scrollBy(0, 5000)
        // Page two adds one row, taking the grid to 21, before the query changes.
        search.waitForGrid(21)
        // The new query has to restart from page one; ending at 2 rows shows that none of page
        // two's rows carried over.
        search.findViewById<EditText>(R.id.searchEditText).setText("sea")
        val button = search.findViewById<View>(R.id.gotoSearchContainer)
        button.performClick()
        // The first answer arrives with the clock held, so the second tap falls in the debounce.
        waitFor("answer", stepMs = 0) { search.grid().adapter is WPImagesAdapter && search.mImagesList.size == 2 }
        // The repeated tap on the same query must not add a second copy; after the clock moves 1
        // s, the grid still holds exactly 2 rows.
        button.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        search.waitForGrid(2)
    }

    @Test
    fun tryAgainAfterAFailedPageBringsTheRowsBack() {
        // The popular section's extras are its title, its sort key and its sort order.
        val popular = Bundle().apply { putString("section_name", "Popular"); putString("extra_sort", "popular"); putString("extra_order", "desc") }
        // The same failure-and-recovery path runs on the main screen and then on a section screen.
        for (open in listOf({ start(MainActivity::class.java) }, { start(WallpapersActivity::class.java, popular) })) {
            val screen = open()
            screen.waitForGrid(20)
            // Going offline before the scroll makes the page-two request fail with the no-network
            // message.
            setOnline(false)
            screen.grid().scrollBy(0, 5000)
            waitFor("page 2 failed") { screen.errorText() == context.getString(R.string.no_network_found_txt) }
            setOnline(true)
            screen.findViewById<View>(R.id.error_try_again).performClick()
            // Try again refetches only the failed page: 20 rows plus page two's single row gives
            // 21, and the endless-loading footer ends up hidden.
            screen.waitForGrid(21)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.loadingEndlessView).visibility)
            // Refresh resets the grid to page one's 20 rows.
            screen.refresh()
            screen.waitForGrid(20)
        }
    }

    @Test
    fun aFailedSearchPageHidesItsFooterAndTheNextScrollAsksForItAgain() {
        val search = start(SearchActivity::class.java)
        search.waitForGrid(20)
        setOnline(false)
        search.grid().scrollBy(0, 5000)
        waitFor("page 2 failed") { search.errorText() == context.getString(R.string.no_network_found_txt) }
        // After the failure the footer is hidden instead of being left showing.
        assertEquals(View.GONE, search.findViewById<View>(R.id.loadingEndlessView).visibility)
        setOnline(true)
        // Scrolling up and then down again re-runs the end-of-list check, which asks for page two
        // again now that the network is back.
        search.grid().scrollBy(0, -300)
        search.grid().scrollBy(0, 300)
        search.waitForGrid(21)
    }

    @Test
    fun sectionAndPublisherScreensShowTheirWallpapers() {
        val main = start(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.action_popular)
        // The section screen is built from the intent the menu click queued, so it receives
        // exactly the extras the main screen sent.
        val popular = Robolectric.buildActivity(WallpapersActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        popular.waitForGrid(20)
        assertEquals("Popular", popular.findViewById<CenteredToolbar>(R.id.toolbar).title.toString())
        // Tapping the first cell opens details for wallpaper 8, the first in popular order, along
        // with the section name.
        popular.row(0).performClick()
        val details = shadowOf(popular).nextStartedActivity
        assertEquals(WallpaperDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(8L, details.getParcelableExtra<WPImages>("wp_images_serialize")!!.id)
        assertEquals("Popular", details.getStringExtra("section_name"))

        val uploader = start(UploaderActivity::class.java, publisher("Mira Holt", 1))
        // The publisher grid holds 7 rows, the first of them a text header carrying the
        // publisher's name.
        uploader.waitForGrid(7)
        assertEquals("Mira Holt", (uploader.row(0) as TextView).text.toString())
        val inserted = uploader.grid().adapter!!.insertedRows()
        uploader.refresh()
        uploader.waitForGrid(7)
        // Refresh re-inserts only the 6 wallpaper rows, so the header is not added a second time.
        assertEquals(6, inserted[0])
    }

    @Test
    fun errorsShowTheErrorViewWhoseTryAgainReloads() {
        val unknown = start(UploaderActivity::class.java, publisher("?", 99))
        // The server's error message for an unknown publisher id is shown verbatim.
        waitFor("server error") { unknown.errorText() == "No publisher 99" }

        // Binding port 0 and then closing the socket leaves a port with nothing listening, so
        // every request fails to connect.
        Constants.apiURL = ServerSocket(0).use { "http://localhost:${it.localPort}/wp/api/v3/" }
        val section = start(WallpapersActivity::class.java, Bundle().apply {
            putString("section_name", "Nature"); putLong("extra_cat_id", 1)
            putString("extra_sort", "latest"); putString("extra_order", "desc")
        })
        // A connection failure shows the generic "Data not found" text rather than a message from
        // the server.
        waitFor("dead server") { section.errorText() == "Data not found" }
        // With apiURL pointed back at the live server, try again reaches it; the Nature section
        // then shows 6 rows and no error.
        Constants.apiURL = liveUrl
        section.findViewById<View>(R.id.error_try_again).performClick()
        section.waitForGrid(6)
        assertEquals(null, section.errorText())
    }

    @Test
    fun offlineListsSayThereIsNoConnection() {
        // With no active network, both lists show the no-network text.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = context.getString(R.string.no_network_found_txt)
        val main = start(MainActivity::class.java)
        waitFor("main offline") { main.errorText() == offline }
        val search = start(SearchActivity::class.java)
        waitFor("search offline") { search.errorText() == offline }
    }

    @Test
    fun settingsRowsAct() {
        val settings = start(SettingsActivity::class.java)
        // Rows are picked by adapter position: row 5 opens feedback and row 2 opens the website
        // through a view intent.
        settings.row(5).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        settings.row(2).performClick()
        val web = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Constants.OUR_WEBSITE_URL, web.dataString)
    }

    @Test
    fun feedbackNeedsAMessageThenOpensTheEmailChooser() {
        val feedback = start(FeedbackActivity::class.java)
        val alerts = feedback.findViewById<LinearLayout>(R.id.alert_parent)
        // An empty message adds an alert to alert_parent instead of sending.
        feedback.findViewById<View>(R.id.send_button).performClick()
        assertEquals(context.getString(R.string.text_is_empty), (alerts.getChildAt(0) as TextView).text.toString())
        // After 3 s of looper time, the alert has removed itself.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS)
        assertEquals(0, alerts.childCount)

        feedback.findViewById<EditText>(R.id.edit_text_message).setText("Nice app")
        feedback.findViewById<EditText>(R.id.edit_text_subject).setText("Praise")
        feedback.findViewById<View>(R.id.send_button).performClick()
        // The email goes out through a chooser that wraps a message/rfc822 intent carrying both
        // the message and the subject.
        val chooser = shadowOf(feedback).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", email.type)
        assertEquals("Nice app", email.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Praise", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun backShowsTheInterstitialThenClosesTheScreen() {
        // Lowered to 1 so that this first back press shows the interstitial.
        AdConfig.interstitialFrequency = 1
        val settings = start(SettingsActivity::class.java)
        // Waits for the ad to reach LOADED before pressing back.
        waitFor("interstitial loaded") { AdsManager.instance?.currentState == AdState.LOADED }
        settings.onBackPressed()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs queued main-thread tasks one at a time and stops as soon as the ad shows, so the
        // screen can be checked while the ad is still up.
        while (!AdsManager.adShowing && !looper.isIdle) looper.runOneTask()
        assertTrue("interstitial shown", AdsManager.adShowing)
        assertFalse(settings.isFinishing)
        // The screen finishes only after the ad has been dismissed.
        waitFor("screen closed") { settings.isFinishing }
        assertFalse("interstitial dismissed", AdsManager.adShowing)
    }
}
