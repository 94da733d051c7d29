/*
 * Runs SplashActivity in Robolectric: the activity is built and set up when each test instance is
 * created, a sticky connectivity broadcast starts its startup flow, and nextStarted moves the main
 * looper clock on before reading which activity was launched. tearDown clears the static app flag
 * and the shared AdsManager state that the flow sets, so they don't reach other tests.
 */
package com.bratenia.backgrounds.utils.server

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.bratenia.backgrounds.BrateNiaWpApp
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.activities.MainActivity
import com.bratenia.backgrounds.ui.activities.SplashActivity
import com.garlevan.adsmanager.AdsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun tearDown() {
        BrateNiaWpApp.isOpenAppLoaded = false
        AdsManager.instance = null
        AdsManager.adShowing = false
    }

    /** The system delivers the sticky connectivity broadcast when the splash registers its receiver. */
    private fun connectivityBroadcast() {
        @Suppress("DEPRECATION")
        activity.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling delivers the broadcast to the splash's receiver; without it the flow never
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextStarted(): String? {
        // Moves the paused main looper's clock 1100 ms so delayed posts, such as the launch, run.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun goesOnToMainActivityWhenTheAddressCannotBeDecoded() {
        connectivityBroadcast()
        // The second broadcast must not cause a second launch, which the null check after the
        // first launch proves.
        connectivityBroadcast() // while the first flow runs
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(true, BrateNiaWpApp.isOpenAppLoaded)
    }

    @Test
    fun offlineShowsRetryCardUntilTryAgainFindsNetwork() {
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        // The current network info is kept so the offline state can be undone later in the test.
        @Suppress("DEPRECATION")
        val network = activity.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        connectivityBroadcast()
        val card = activity.findViewById<View>(R.id.no_connection_container)
        val button = activity.findViewById<View>(R.id.try_again_button)
        assertEquals(View.VISIBLE, card.visibility)

        // Try-again while offline launches nothing, shows a toast and keeps the card; after the
        // network is restored, the same tap goes on to MainActivity and hides the card.
        button.performClick()
        assertNull(nextStarted())
        assertNotNull(ShadowToast.getLatestToast())
        assertEquals(View.VISIBLE, card.visibility)

        connectivity.setActiveNetworkInfo(network)
        button.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals(View.GONE, card.visibility)
    }
}
