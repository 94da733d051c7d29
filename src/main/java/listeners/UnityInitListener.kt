/*
 * Both outcomes go to finishAdInit. On failure the error and message are ignored, yet an
 * interstitial load can still start when allowLoadOnInit is set.
 */
package listeners

import com.garlevan.adsmanager.AdsManager
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

/**
 * Unity Ads init result for the manager: initState ends READY or FAILED, then onReady runs.
 */
class UnityInitListener(private val manager: AdsManager) : IUnityAdsInitializationListener {

    override fun onInitializationComplete() {
        finishAdInit(manager, true)
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
        finishAdInit(manager, false)
    }
}
