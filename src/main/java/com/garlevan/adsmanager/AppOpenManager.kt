/*
 * Holds at most one app-open ad, from AdMob or AppLovin MAX according to AdConfig.adNetwork.
 * Construction starts the load, and load results go to the constructor's callback. Show results go
 * to the FullScreenAdCallback given to showAd. Both SDKs' dismiss and show-failure events meet in
 * onShowEnded, which clears the shared AdsManager.adShowing flag that showAd sets, so only one
 * full-screen ad shows at a time.
 */
package com.garlevan.adsmanager

import android.app.Activity
import android.app.Application
import callbacks.FullScreenAdLoadCallback
import callbacks.FullScreenAdCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.bratenia.backgrounds.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import config.AdConfig
import network.NetworkChecker

/**
 * Loads one app-open ad for AdConfig's network as soon as it is built and reports the load to
 * callback. Only admob and max have an app-open format. showAd shows it over activity.
 */
class AppOpenManager(private val application: Application, private val callback: FullScreenAdLoadCallback? = null) {
    /**
     * The AdMob path needs this set before showAd is called; the MAX path does not use it.
     */
    var activity: Activity? = null
    /**
     * Each showAd call replaces this, and onShowEnded reports to whichever callback was stored
     * last.
     */
    var fullScreenCallback: FullScreenAdCallback? = null
    private var appOpenAd: AppOpenAd? = null
    private var maxAppOpenAd: MaxAppOpenAd? = null

    /**
     * Because loading starts in the constructor, being offline, having ads disabled or choosing an
     * unsupported network reports to callback before the constructor returns.
     */
    init {
        loadAd()
    }

    private fun loadAd() {
        if (!NetworkChecker(application).isConnected()) {
            callback?.onAdNoConnection(application.getString(R.string.no_network_found_txt))
            return
        }
        val network = AdConfig.adNetwork
        when {
            // The enabled flag is checked before the network is chosen, so disabled ads never
            // reach either SDK.
            !AdConfig.enabled -> callback?.onAdFailed("Ads are disabled")
            // Networks are matched ignoring case, so "AdMob" selects this branch.
            network.equals("admob", ignoreCase = true) ->
                AppOpenAd.load(application, AdConfig.admobAppOpenId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        callback?.onAdLoaded()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        callback?.onAdFailed(error.message)
                    }
                })
            network.equals("max", ignoreCase = true) -> {
                // The ad is stored before loading starts, so showAd can test isReady on it once
                // MAX reports the load.
                val ad = MaxAppOpenAd(AdConfig.maxAppOpenUnitId, application)
                ad.setListener(MaxAppOpenListener())
                maxAppOpenAd = ad
                ad.loadAd()
            }
            else -> callback?.onAdFailed("$network has no app-open ad format")
        }
    }

    /** Shows the loaded ad once; callback hears dismissed, or failed when nothing can be shown. */
    fun showAd(callback: FullScreenAdCallback) {
        fullScreenCallback = callback
        val showActivity = activity
        val admobAd = appOpenAd
        val maxAd = maxAppOpenAd
        when {
            // The shared flag stops an app-open ad from opening over another full-screen ad.
            AdsManager.adShowing -> callback.onAdFailedToShowFullScreenContent("Another ad is showing")
            showActivity != null && admobAd != null -> {
                // The reference is cleared before showing, so this AdMob ad is shown at most once;
                // loadAd runs only from init, so no second AdMob ad is loaded.
                appOpenAd = null
                admobAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() = onShowEnded(null)

                    override fun onAdFailedToShowFullScreenContent(error: AdError) = onShowEnded(error.message)
                }
                // The flag is set before show and cleared in onShowEnded when the ad closes or
                // fails.
                AdsManager.adShowing = true
                admobAd.show(showActivity)
            }
            maxAd != null && maxAd.isReady -> {
                AdsManager.adShowing = true
                maxAd.showAd()
            }
            else -> callback.onAdFailedToShowFullScreenContent("No app-open ad to show")
        }
    }

    /**
     * AdMob and MAX dismiss or display-failure events both end here; a null error means the ad was
     * dismissed normally.
     */
    private fun onShowEnded(error: String?) {
        AdsManager.adShowing = false
        if (error == null) {
            fullScreenCallback?.onAdDismissedFullScreenContent()
        } else {
            fullScreenCallback?.onAdFailedToShowFullScreenContent(error)
        }
    }

    private inner class MaxAppOpenListener : MaxAdListener {
        /**
         * The MAX ad is already stored in maxAppOpenAd, so only the callback needs telling.
         */
        override fun onAdLoaded(ad: MaxAd) {
            callback?.onAdLoaded()
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            callback?.onAdFailed(error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdHidden(ad: MaxAd) = onShowEnded(null)

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = onShowEnded(error.message)
    }
}
