/*
 * Checks InAppExampleActivity end to end against a local HTTP server. setUp starts WallpaperServer
 * on the stubs/server/data folder and points Constants.serverURL at its port before any activity
 * exists. The test then builds the activity under Robolectric and compares its views with values
 * that Gson parses from the same folder's index.json and config.json. tearDown stops the server,
 * so each test gets its own.
 */
package com.obriria.inapp.example

import android.view.View
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.utils.Constants
import com.google.gson.Gson
import com.obriria.inapp.text
import testing.waitFor
import com.sun.net.httpserver.HttpServer
import model.InAppAd
import model.InAppIndex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.WallpaperServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InAppExampleActivityTest {
    private lateinit var server: HttpServer
    /**
     * Lies inside the data folder the server is started on, so the expectations are read from the
     * files it serves.
     */
    private val folder = File("stubs/server/data/inapp/${InAppExampleActivity.OWNER}/${InAppExampleActivity.REPO}/${InAppExampleActivity.PATH}")

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; the next line reads the port actually bound.
        server = WallpaperServer.start(0, "stubs/server/data")
        Constants.serverURL = "http://localhost:${server.address.port}"
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun retrofitClientFillsTheViewsFromTheFolderFiles() {
        val index = Gson().fromJson(File(folder, "index.json").readText(), InAppIndex::class.java)
        // Only the first entry of config.json is checked against the screen.
        val app = Gson().fromJson(File(folder, "config.json").readText(), Array<InAppAd>::class.java).first()
        val root = Robolectric.buildActivity(InAppExampleActivity::class.java).setup().get().window.decorView
        // The texts arrive after the server answers on its own thread, so the looper is stepped
        // until all three show.
        waitFor {
            root.text(R.id.inapp_tv_name) == app.headline && root.text(R.id.inapp_ad_headline) == index.native?.headline &&
                root.text(R.id.ig_username_text) == "@${index.instagram?.username}"
        }
        assertEquals(listOf(app.developer, app.price, "1.2M"),
            listOf(R.id.inapp_tv_developer, R.id.inapp_tv_price, R.id.inapp_tv_installs).map { root.text(it) })
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.inapp_ll_content).visibility)
        assertEquals(index.native?.description, root.text(R.id.inapp_ad_body))
        assertEquals(index.instagram?.body, root.text(R.id.ig_body_text))
        // The icon comes from the server's image path the file names.
        waitFor { root.findViewById<View>(R.id.inapp_pb_preloading).visibility == View.GONE }
    }
}
