/*
 * Receives AdMob interstitial events. Load outcomes become manager.currentState, and both a
 * dismissal and a show failure end the show through endInterstitialShow, which the other networks'
 * interstitial listeners also use.
 */
package listeners

import android.util.Log
import com.garlevan.adsmanager.AdsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import config.AdState

/**
 * AdMob interstitial events for the manager: load outcome (from AdmobHelper.loadInterstitial) and
 * the end of a show.
 */
class AdmobInterstitialListener(private val manager: AdsManager) : FullScreenContentCallback() {

    fun onAdLoaded() {
        manager.currentState = AdState.LOADED
    }

    fun onAdFailedToLoad(message: String?) {
        Log.w("AdmobInterstitial", "Load failed: $message")
        manager.currentState = AdState.FAILED
    }

    override fun onAdDismissedFullScreenContent() {
        endInterstitialShow(manager, AdState.DISMISSED)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        Log.w("AdmobInterstitial", "Show failed: ${error.message}")
        endInterstitialShow(manager, AdState.FAILED)
    }
}

/**
 * Ends an interstitial show: clears adShowing, runs the pending action once (it reports to the
 * caller) and, after a dismissal, preloads the next interstitial.
 */
internal fun endInterstitialShow(manager: AdsManager, state: AdState) {
    // Cleared first so that anything the pending action starts is not refused by
    // ShowInterstitialRunnable as another ad showing.
    AdsManager.adShowing = false
    // Set before the action runs, because ShowInterstitialTask's action reads currentState to
    // choose between dismissed and failed.
    manager.currentState = state
    val action = manager.pendingAction
    // Cleared before running so a second end event for the same show finds null and reports
    // nothing.
    manager.pendingAction = null
    action?.run()
    if (state == AdState.DISMISSED) {
        manager.loadInterstitialAd()
    }
}
