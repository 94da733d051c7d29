/*
 * Exercises AdsManager's IronSource, MAX and Unity paths under Robolectric, where SDK callbacks
 * are delivered only when the test idles the main looper. AdsManager keeps a static instance and
 * an adShowing flag, and AdConfig holds static settings. Each test therefore clears the first two
 * before and after it runs, and tearDown puts back the AdConfig values saved when the test
 * instance was created, so no manager or network choice carries into the next test. start() gives
 * a fresh, initialised manager for one network. Most tests loop over all three networks and pass
 * the network name as the assertion message, so a failure names its network.
 */
package listeners

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import callbacks.AdLoadCallback
import callbacks.FullScreenAdLoadCallback
import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager
import config.AdConfig
import config.AdState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The IronSource, MAX and Unity paths of AdsManager, called as the activities call it.
 */
@RunWith(RobolectricTestRunner::class)
class MediationNetworksTest {
    private val networks = listOf("ironsource", "max", "unity")
    /**
     * Read when JUnit creates the instance for a test, before setUp or the test changes anything;
     * tearDown casts them back from List<Any>.
     */
    private val saved = listOf(AdConfig.adNetwork, AdConfig.interstitialFrequency, AdConfig.ironSourceAppKey, AdConfig.unityGameId)
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        reset()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        reset()
        AdConfig.adNetwork = saved[0] as String
        AdConfig.interstitialFrequency = saved[1] as Int
        AdConfig.ironSourceAppKey = saved[2] as String
        AdConfig.unityGameId = saved[3] as String
    }

    private fun reset() {
        AdsManager.instance = null
        AdsManager.adShowing = false
    }

    /**
     * Runs the tasks queued on the main looper that are due now, which is when the posted SDK
     * callbacks fire.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Builds the manager for [network] and lets its SDK init finish. */
    private fun start(network: String): AdsManager {
        // Cleared again because a test calls start once per network, so the manager stored for the
        // previous network is not the one handed back.
        reset()
        AdConfig.adNetwork = network
        var ready = false
        val manager = AdsManager.getInstance(activity, true) { ready = true }
        // Checked before idling: the init result has not been delivered yet, which shows that
        // initialisation completes asynchronously.
        assertEquals(network, AdState.WAITING, manager.initState)
        idle()
        assertTrue(network, ready)
        assertEquals(network, AdState.READY, manager.initState)
        return manager
    }

    @Test
    fun initReachesReadyAndTheBannerFillsItsContainer() {
        for (network in networks) {
            val manager = start(network)
            val container = FrameLayout(activity)
            val results = mutableListOf<String>()
            manager.loadBanner(container, object : AdLoadCallback {
                override fun onAdLoaded() { results += "loaded" }
                override fun onAdFailed(message: String?) { results += "failed $message" }
                override fun onAdNoConnection(message: String?) { results += "offline" }
            })
            idle()
            assertEquals(network, listOf("loaded"), results)
            assertEquals(network, 1, container.childCount)
            manager.destroyAds()
            // Runs only where the manager has an ironSourceHelper; its banner layout must then
            // have been destroyed by destroyAds.
            manager.ironSourceHelper?.let { assertTrue(network, it.bannerLayout!!.isDestroyed) }
        }
    }

    @Test
    fun interstitialShowsUntilDismissedThenTheNextOneIsPreloaded() {
        AdConfig.interstitialFrequency = 1
        for (network in networks) {
            val manager = start(network)
            // An interstitial is already preloaded by the time init is ready, before any show
            // request.
            assertEquals(network, AdState.LOADED, manager.currentState)
            val results = mutableListOf<String>()
            manager.showInterstitialAd(activity, object : FullScreenAdCallback() {
                override fun onAdDismissedFullScreenContent() { results += "dismissed" }
                override fun onAdFailedToShowFullScreenContent(error: String?) { results += "failed $error" }
            })
            idle()
            assertEquals(network, listOf("dismissed"), results)
            assertTrue(network, !AdsManager.adShowing)
            assertNull(network, manager.pendingAction)
            assertEquals(network, AdState.LOADED, manager.currentState)
        }
    }

    @Test
    fun rewardedLoadReachesThePendingCallback() {
        for (network in networks) {
            val manager = start(network)
            val results = mutableListOf<String>()
            AdsManager.loadRewardedAd(manager)
            // Set after loadRewardedAd returns and still heard, because the load result reaches
            // the manager only when the looper idles below.
            manager.pendingRewardCallback = object : FullScreenAdLoadCallback() {
                override fun onAdLoaded() { results += "loaded" }
                override fun onAdFailed(message: String?) { results += "failed $message" }
            }
            idle()
            assertEquals(network, listOf("loaded"), results)
        }
    }

    @Test
    fun invalidIronSourceAppKeyThrowsAndStoresNoManager() {
        AdConfig.adNetwork = "ironsource"
        AdConfig.ironSourceAppKey = "null"
        // getInstance must throw before it stores anything, so a later call cannot pick up a
        // half-built manager.
        assertThrows(IllegalStateException::class.java) { AdsManager.getInstance(activity) }
        assertNull(AdsManager.instance)
    }

    @Test
    fun failedUnityInitStillCallsOnReady() {
        AdConfig.adNetwork = "unity"
        // A blank game id is expected to fail init; onReady must fire anyway, with no ad state
        // set.
        AdConfig.unityGameId = " "
        var ready = false
        val manager = AdsManager.getInstance(activity) { ready = true }
        idle()
        assertTrue(ready)
        assertEquals(AdState.FAILED, manager.initState)
        assertEquals(AdState.NONE, manager.currentState)
    }
}
