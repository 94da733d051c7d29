/*
 * Implements both the load and the show listener, so one instance can serve UnityAds.load and
 * UnityAds.show. Show start sets adShowing, and completion or failure ends the show.
 */
package listeners

import android.util.Log
import com.garlevan.adsmanager.AdsManager
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

import config.AdState

/**
 * Unity interstitial events for the manager, for both UnityAds.load and UnityAds.show: the load
 * result sets currentState, and the end of a show runs the pending show callback.
 */
class UnityInterstitialListener(private val manager: AdsManager) : IUnityAdsLoadListener, IUnityAdsShowListener {

    /**
     * ShowInterstitialTask treats this LOADED state as Unity's only sign that an interstitial is
     * ready.
     */
    override fun onUnityAdsAdLoaded(placementId: String) {
        manager.currentState = AdState.LOADED
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        Log.w("UnityInterstitial", "Load failed: $message")
        manager.currentState = AdState.FAILED
    }

    override fun onUnityAdsShowStart(placementId: String) {
        AdsManager.adShowing = true
    }

    /**
     * Every completion state counts as DISMISSED, including a skipped ad, so the pending action
     * reports a dismissal.
     */
    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
        endInterstitialShow(manager, AdState.DISMISSED)
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        endInterstitialShow(manager, AdState.FAILED)
    }
}
