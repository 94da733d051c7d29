/*
 * Adapts Audience Network's banner AdListener to FacebookBannerCallback, so each load ends as
 * either loaded or failed.
 */
package facebook

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import listeners.FacebookBannerCallback

/**
 * Audience Network banner events, passed on to the banner callback.
 */
class FacebookBannerLoader(private val callback: FacebookBannerCallback) : AdListener {

    override fun onAdLoaded(ad: Ad) {
        callback.onAdLoaded()
    }

    override fun onError(ad: Ad, error: AdError) {
        // Only the error's message text is passed on.
        callback.onAdFailed(error.errorMessage)
    }
}
