/*
 * Sets currentState from load results, sets adShowing when the ad appears, and ends the show
 * through endInterstitialShow on hide or on display failure.
 */
package listeners

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.garlevan.adsmanager.AdsManager

import config.AdState

/**
 * MAX interstitial events for the manager: the load result sets currentState, and the end of a
 * show runs the pending show callback.
 */
class MaxInterstitialListener(private val manager: AdsManager) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        manager.currentState = AdState.LOADED
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.w("MaxInterstitial", "Load failed: ${error.message}")
        manager.currentState = AdState.FAILED
    }

    override fun onAdDisplayed(ad: MaxAd) {
        AdsManager.adShowing = true
    }

    /**
     * A hide counts as DISMISSED, so the next interstitial load starts after the pending action
     * runs.
     */
    override fun onAdHidden(ad: MaxAd) {
        endInterstitialShow(manager, AdState.DISMISSED)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        endInterstitialShow(manager, AdState.FAILED)
    }
}
