/*
 * Tests AdsManager and AppOpenManager across the ad network names, entirely in Robolectric.
 * resetAds runs before and after every test and clears the static instance, the showing flag, the
 * app flag and the AdConfig values, so no state passes between tests. Every callback appends a
 * short label to events, so each test asserts its outcomes in the order they happened. start sets
 * the network, creates the manager with a ready callback and idles the main looper so
 * initialisation and the first interstitial load finish before any assertion.
 */
package com.garlevan.adsmanager

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import callbacks.AdLoadCallback
import callbacks.FullScreenAdLoadCallback
import callbacks.FullScreenAdCallback
import com.bratenia.backgrounds.BrateNiaWpApp
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.activities.MainActivity
import com.bratenia.backgrounds.ui.activities.SplashActivity
import config.AdConfig
import config.AdState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity
    private val events = mutableListOf<String>()

    private val showCallback = object : FullScreenAdCallback() {
        override fun onAdDismissedFullScreenContent() { events += "dismissed" }
        override fun onAdFailedToShowFullScreenContent(error: String?) { events += "failed" }
        override fun onAdNoConnection(message: String?) { events += "offline" }
    }
    private val bannerCallback = object : AdLoadCallback {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailed(message: String?) { events += "failed" }
        override fun onAdNoConnection(message: String?) { events += "offline" }
    }
    /**
     * Unlike the other two, the load callback records the failure message so tests can check its
     * text.
     */
    private val loadCallback = object : FullScreenAdLoadCallback() {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailed(message: String?) { events += "failed: $message" }
        override fun onAdNoConnection(message: String?) { events += "offline" }
    }

    @Before
    fun setUp() {
        // Reset also runs here so the activity is created with default static state.
        resetAds()
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun resetAds() {
        AdsManager.instance = null
        AdsManager.adShowing = false
        AdConfig.enabled = true
        AdConfig.adNetwork = "admob"
        AdConfig.interstitialFrequency = 3
        BrateNiaWpApp.isOpenAppLoaded = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(network: String): AdsManager {
        AdConfig.adNetwork = network
        val manager = AdsManager.getInstance(activity, true) { events += "ready" }
        idle()
        return manager
    }

    @Test
    fun admobInitReachesOnReadyWithAnInterstitialLoaded() {
        val manager = start("admob")

        assertEquals(listOf("ready"), events)
        assertEquals(AdState.READY, manager.initState)
        // Init both reaches READY and loads an interstitial at once, seen in currentState.
        assertEquals(AdState.LOADED, manager.currentState)
    }

    @Test
    fun fanInitReachesOnReadyAndLoadsItsBanner() {
        val manager = start("fan")
        val container = FrameLayout(activity)
        manager.loadBanner(container, bannerCallback)
        idle()

        assertEquals(AdState.READY, manager.initState)
        assertEquals(AdState.LOADED, manager.currentState)
        assertEquals(listOf("ready", "loaded"), events)
        // On fan the banner is that SDK's own AdView, placed as the container's first child.
        assertTrue(container.getChildAt(0) is com.facebook.ads.AdView)
    }

    @Test
    fun anActivityAfterTheFirstIsDestroyedGetsAManagerOfItsOwn() {
        start("admob")
        // With the first activity destroyed, getInstance must build a manager for the new activity
        // and then return that same manager.
        controller.pause().stop().destroy()
        val next = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = AdsManager.getInstance(next)
        assertSame(next, manager.activity)
        assertSame(manager, AdsManager.getInstance(next))
    }

    @Test
    fun bannerLandsInTheContainerAndReports() {
        val manager = start("admob")
        val container = FrameLayout(activity)
        manager.loadBanner(container, bannerCallback)
        // A second load into the same container replaces the banner rather than adding one, and
        // still reports loaded.
        manager.loadBanner(container, bannerCallback)
        idle()

        assertEquals(1, container.childCount)
        assertEquals(R.id.gnt_view_banner_id, container.getChildAt(0).id)
        assertEquals(listOf("ready", "loaded", "loaded"), events)
    }

    @Test
    fun interstitialShowsOnceEveryFrequencyCallsWithOneCallbackEach() {
        val manager = start("admob")
        events.clear()
        // With frequency 3 only calls 2 and 5 show, three calls apart, and every other call fails,
        // so each call gets exactly one callback.
        repeat(6) {
            manager.showInterstitialAd(activity, showCallback)
            idle()
        }

        assertEquals(listOf("failed", "dismissed", "failed", "failed", "dismissed", "failed"), events)
        assertFalse(AdsManager.adShowing)
        assertEquals(AdState.LOADED, manager.currentState)
    }

    @Test
    fun twoInterstitialCallsInOneTurnGetOneCallbackEachOnEveryNetwork() {
        AdConfig.interstitialFrequency = 1
        for (network in listOf("admob", "fan", "ironsource", "max", "unity")) {
            // Clearing the instance lets start build a fresh manager on each network.
            AdsManager.instance = null
            val manager = start(network)
            events.clear()
            // No idle between the calls, so the second comes while the first ad is showing and
            // fails at once, which is why failed is recorded before dismissed.
            repeat(2) { manager.showInterstitialAd(activity, showCallback) }
            idle()
            assertEquals(network, listOf("failed", "dismissed"), events)
            assertFalse(network, AdsManager.adShowing)
        }
    }

    @Test
    fun interstitialAskedBeforeOneLoadedFailsThenTheNextCallShows() {
        AdConfig.interstitialFrequency = 1
        AdConfig.adNetwork = "fan"
        val manager = AdsManager.getInstance(activity, true) { events += "ready" }
        // Nothing is idled after getInstance, so this first show comes before any interstitial has
        // loaded and fails; the idle that follows lets the load finish for the second call.
        manager.showInterstitialAd(activity, showCallback)
        idle()
        manager.showInterstitialAd(activity, showCallback)
        idle()

        assertEquals(listOf("ready", "failed", "dismissed"), events)
    }

    @Test
    fun offlineEveryRequestReportsNoConnection() {
        val manager = start("admob")
        // The network is cleared after init, so banner, interstitial and app-open each report
        // offline instead of loading.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        manager.loadBanner(FrameLayout(activity), bannerCallback)
        manager.showInterstitialAd(activity, showCallback)
        AppOpenManager(activity.application, loadCallback)
        idle()

        assertEquals(listOf("ready", "offline", "offline", "offline"), events)
    }

    @Test
    fun adsDisabledReadyAtOnceAndShowsFail() {
        AdConfig.enabled = false
        // With ads disabled onReady fires synchronously, checked before any idle, init stays NONE
        // and every request fails, app-open with the reason as its message.
        val manager = AdsManager.getInstance(activity, true) { events += "ready" }
        assertEquals(listOf("ready"), events)

        manager.showInterstitialAd(activity, showCallback)
        manager.loadBanner(FrameLayout(activity), bannerCallback)
        AppOpenManager(activity.application, loadCallback)
        idle()

        assertEquals(AdState.NONE, manager.initState)
        assertEquals(listOf("ready", "failed", "failed", "failed: Ads are disabled"), events)
    }

    @Test
    fun rewardedLoadsThenShowsOnTheNextCall() {
        val manager = start("admob")
        AdsManager.loadRewardedAd(manager)
        // The pending callback is set after the load call but before the idle, and still receives
        // loaded.
        manager.pendingRewardCallback = loadCallback
        idle()
        assertEquals(listOf("ready", "loaded"), events)

        // The second call shows the loaded ad: adShowing holds until idling dismisses it, after
        // which the helper no longer keeps the ad.
        AdsManager.loadRewardedAd(manager)
        assertTrue(AdsManager.adShowing)
        idle()
        assertFalse(AdsManager.adShowing)
        assertEquals(null, manager.admobHelper?.loadedRewardedAd)
    }

    @Test
    fun appOpenLoadsAndShows() {
        val appOpen = AppOpenManager(activity.application, loadCallback)
        idle()
        appOpen.activity = activity
        // The first show runs until idle dismisses it; the second finds no ad left and fails.
        appOpen.showAd(showCallback)
        assertTrue(AdsManager.adShowing)
        idle()
        appOpen.showAd(showCallback)

        assertEquals(listOf("loaded", "dismissed", "failed"), events)
        assertFalse(AdsManager.adShowing)
    }

    @Test
    fun maxAppOpenLoadsAndShows() {
        AdConfig.adNetwork = "max"
        val appOpen = AppOpenManager(activity.application, loadCallback)
        idle()
        appOpen.showAd(showCallback)
        idle()

        assertEquals(listOf("loaded", "dismissed"), events)
        assertFalse(AdsManager.adShowing)
    }

    @Test
    fun appOpenLoadedAfterTheSplashShowsEachTimeTheAppComesBack() {
        controller.pause().stop()
        for (network in listOf("admob", "max", "ironsource", "unity", "fan")) {
            AdConfig.adNetwork = network
            // Each network runs the real flow: the splash gets connectivity, launches MainActivity
            // once the clock moves on, and the app-open ad is loaded along the way.
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            @Suppress("DEPRECATION")
            splash.get().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
            splash.pause().stop().destroy()
            idle()
            assertFalse(network, AdsManager.adShowing)
            repeat(2) {
                main.pause().stop()
                main.restart().resume()
                // Coming back to the foreground shows an app-open ad synchronously only on admob
                // and max; idling dismisses it, and doing this twice checks that a second return
                // shows one again.
                assertEquals(network, network == "admob" || network == "max", AdsManager.adShowing)
                idle()
                assertFalse(network, AdsManager.adShowing)
            }
            main.pause().stop().destroy()
        }
    }

    @Test
    fun appOpenOnANetworkWithoutTheFormatFails() {
        AdConfig.adNetwork = "unity"
        AppOpenManager(activity.application, loadCallback)

        // The failure is reported from the constructor itself, with no idle.
        assertEquals(listOf("failed: unity has no app-open ad format"), events)
    }

    @Test
    fun consentFormRunsToItsFailureCallback() {
        val manager = start("admob")
        // The consent callback runs with no idle, so its failure path completes synchronously.
        manager.loadConsentForm { events += "consent done" }

        assertEquals(listOf("ready", "consent done"), events)
    }
}
