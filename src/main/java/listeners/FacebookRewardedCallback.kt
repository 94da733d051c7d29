/*
 * Only load events are forwarded: a load goes to onAdLoaded and an error goes to onAdFailed with
 * its message; with no pending callback both are dropped.
 */
package listeners

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import com.garlevan.adsmanager.AdsManager

/**
 * Audience Network rewarded video load outcome for the manager's pending reward callback.
 */
class FacebookRewardedCallback(private val manager: AdsManager) : RewardedVideoAdListener {

    override fun onAdLoaded(ad: Ad) {
        manager.pendingRewardCallback?.onAdLoaded()
    }

    override fun onError(ad: Ad, error: AdError) {
        manager.pendingRewardCallback?.onAdFailed(error.errorMessage)
    }
}
