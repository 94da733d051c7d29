/*
 * Load listener only: a loaded placement calls onAdLoaded and a failure passes its message to
 * onAdFailed; both are dropped while manager.pendingRewardCallback is null.
 */
package listeners

import com.garlevan.adsmanager.AdsManager
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

/**
 * Passes a Unity rewarded placement's load result to the manager's pending rewarded callback.
 */
class UnityRewardedListener(private val manager: AdsManager) : IUnityAdsLoadListener {

    override fun onUnityAdsAdLoaded(placementId: String) {
        manager.pendingRewardCallback?.onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        manager.pendingRewardCallback?.onAdFailed(message)
    }
}
