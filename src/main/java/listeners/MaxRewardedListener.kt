/*
 * Forwards load success, or the MaxError message, to manager.pendingRewardCallback; both are
 * dropped while it is null.
 */
package listeners

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener
import com.garlevan.adsmanager.AdsManager

/**
 * Passes a MAX rewarded ad's load result to the manager's pending rewarded callback. Rewarded ads
 * are only loaded, so the display events need nothing.
 */
class MaxRewardedListener(private val manager: AdsManager) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        manager.pendingRewardCallback?.onAdLoaded()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        manager.pendingRewardCallback?.onAdFailed(error.message)
    }

    /**
     * The display events are empty, so this listener never touches adShowing.
     */
    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
}
