/*
 * Forwards a banner's load success and load failure, with the error's message, to an
 * AdmobBannerCallback; every other AdListener event keeps the base class's empty handling.
 */
package admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import listeners.AdmobBannerCallback

/**
 * AdMob banner view events, passed on to the banner callback.
 */
class AdmobBannerAdListener(private val callback: AdmobBannerCallback) : AdListener() {

    override fun onAdLoaded() {
        callback.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        callback.onAdFailed(error.message)
    }
}
