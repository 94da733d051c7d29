/*
 * Forwards load success, or the MaxError message on failure, to a callback that may be null.
 */
package listeners

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

import callbacks.AdLoadCallback

/**
 * Passes a MAX banner's load result to the caller of loadBanner. A banner is not shown full
 * screen, so the display events need nothing.
 */
class MaxBannerListener(private val callback: AdLoadCallback?) : MaxAdViewAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        callback?.onAdLoaded()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        callback?.onAdFailed(error.message)
    }

    /**
     * Display, hide and display failure are left empty, so the callback hears only the load
     * outcome.
     */
    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
}
