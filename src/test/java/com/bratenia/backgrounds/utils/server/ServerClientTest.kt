/*
 * Exercises ServerClient against an HTTP server started in the same process for each test, with
 * Constants.apiURL pointed at it in setUp so every client call reaches it, and the server stopped
 * in tearDown. await turns the callback API into a return value: it stores the response or the
 * error, asserts that the callback ran on the main thread, and idles the paused main looper until
 * a result arrives or ten seconds pass.
 */
package com.bratenia.backgrounds.utils.server

import android.net.ConnectivityManager
import android.os.Looper
import com.bratenia.backgrounds.ui.enums.WPStatsIncrementType
import com.bratenia.backgrounds.ui.enums.WPStatsItemType
import com.bratenia.backgrounds.utils.Constants
import com.bratenia.backgrounds.utils.server.retrofit.client.BaseQueries
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.WallpaperServer
import java.util.Locale

/** Starts the stand-in server in-process on a free port. */
fun startServer(): HttpServer = WallpaperServer.start(0, "stubs/server/data")

/** Runs a client call and waits for its result, which Retrofit posts to the paused main looper. */
fun <T> await(call: (ResponseResult<T, String>) -> Unit): Pair<T?, String?> {
    // Null means no callback yet; a success with a null body still sets a pair, so the loop stops
    // on it.
    var result: Pair<T?, String?>? = null
    call(object : ResponseResult<T, String> {
        override fun success(response: T?) { onMain(); result = response to null }
        override fun failure(error: String?) { onMain(); result = null to error }
    })
    val end = System.currentTimeMillis() + 10_000
    while (result == null && System.currentTimeMillis() < end) {
        // Callbacks are posted to the paused main looper, so without idling here the result is
        // never set and the wait times out.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return result ?: throw AssertionError("no result")
}

private fun onMain() = assertEquals(Looper.getMainLooper().thread, Thread.currentThread())

@RunWith(RobolectricTestRunner::class)
class ServerClientTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        server = startServer()
        // Port 0 lets the system pick a free port, so the base URL is read back from the bound
        // address.
        base = "http://localhost:${server.address.port}/"
        Constants.apiURL = "${base}wp/api/v3/"
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun wallpapersAreSearchedSortedAndPaged() {
        // With one result per page only wallpaper 8 comes back, its URL made absolute on the
        // server base, and hasMore reports further pages.
        val (page, _) = await { ServerClient.getWallpapers(context, BaseQueries(perPage = 1, sorting = "popular", search = "Lights"), it) }
        assertEquals(listOf(8L), page!!.images!!.map { it.id })
        assertEquals("${base}images/wp08.png", page.images!![0].url)
        assertTrue(page.hasMore)
        assertNull(page.code)
    }

    @Test
    fun publisherWallpapersAreFilteredByCategory() {
        val queries = BaseQueries(sorting = "latest", ordering = "asc", categoryId = 3)
        val (page, _) = await { ServerClient.getWpsByPublisher(context, 2, queries, it) }
        assertEquals(listOf(9L, 12L), page!!.images!!.map { it.id })
        assertTrue(page.images!!.all { it.publisherId == 2L })
    }

    @Test
    fun publisherInfo() {
        val (publisher, _) = await { ServerClient.getPublisherInfo(context, 2, it) }
        assertEquals("Pinefold Studio", publisher!!.name)
    }

    @Test
    fun unknownPublisherFailsWithServerMessage() {
        assertEquals(null to "No publisher 99", await { ServerClient.getPublisherInfo(context, 99, it) })
    }

    @Test
    fun eventRaisesCounter() {
        // Two DOWNLOADS events for wallpaper 3 add two to its counter, so the expected 92 assumes
        // the first sunset result is that wallpaper with 90 before the test.
        repeat(2) { await { r -> ServerClient.sendWpEvent(context, WPStatsItemType.WALLPAPER, WPStatsIncrementType.DOWNLOADS, 3, r) } }
        val (page, _) = await { ServerClient.getWallpapers(context, BaseQueries(search = "sunset"), it) }
        assertEquals(92L, page!!.images!![0].downloads)
    }

    @Test
    fun reportIsKeptAndAnswered() {
        val (event, _) = await { ServerClient.sendReport(context, 5, "u", "Other", "unknown", "a@b.c", "Blurry", "T-7", it) }
        assertEquals("Thank you! Report T-7 about wallpaper 5 was received (1 so far).", event!!.msg)
    }

    @Test
    fun audienceFollowsLanguage() {
        val saved = Locale.getDefault()
        // The default locale is swapped and restored in finally so other tests keep theirs; AT is
        // the region part of de-AT.
        Locale.setDefault(Locale.forLanguageTag("de-AT"))
        try {
            val (audience, _) = await { ServerClient.getAudience(context, it) }
            assertEquals("AT", audience!!.country)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun serverErrorJsonReachesCaller() {
        // Page 0 gets an error JSON from the server, which arrives through success with code set
        // and no images, not through failure.
        val (page, _) = await { ServerClient.getWallpapers(context, BaseQueries(page = 0), it) }
        assertEquals("BadRequest", page!!.code)
        assertNull(page.images)
    }

    @Test
    fun offlineFailsWithoutRequest() {
        // With no active network the client fails at once with its own message.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(null to "No network connection", await { ServerClient.getAudience(context, it) })
    }

    @Test
    fun refusedConnectionFails() {
        // With the server stopped the connection is refused, so only a non-empty error text is
        // checked.
        server.stop(0)
        val (page, error) = await { ServerClient.getWallpapers(context, BaseQueries(), it) }
        assertNull(page)
        assertTrue(error!!.isNotEmpty())
    }
}
