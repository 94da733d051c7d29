/*
 * Maps IronSource interstitial events onto the manager: ready and load failure set currentState,
 * opening sets adShowing, and a close or a show failure ends the show.
 */
package listeners

import android.util.Log
import com.garlevan.adsmanager.AdsManager
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

import config.AdState

/**
 * IronSource interstitial events for the manager: the load result sets currentState, and the end
 * of a show runs the pending show callback.
 */
class IronSourceInterstitialCallback(private val manager: AdsManager) : InterstitialListener {

    override fun onInterstitialAdReady() {
        manager.currentState = AdState.LOADED
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError) {
        Log.w("IronSourceInterstitial", "Load failed: ${error.errorMessage}")
        manager.currentState = AdState.FAILED
    }

    override fun onInterstitialAdOpened() {
        AdsManager.adShowing = true
    }

    override fun onInterstitialAdClosed() {
        // A close counts as DISMISSED, so endInterstitialShow also starts loading the next
        // interstitial.
        endInterstitialShow(manager, AdState.DISMISSED)
    }

    override fun onInterstitialAdShowFailed(error: IronSourceError) {
        endInterstitialShow(manager, AdState.FAILED)
    }
}
