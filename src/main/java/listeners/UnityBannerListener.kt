/*
 * Forwards load success, or the message from BannerErrorInfo, to a callback that may be null; the
 * banner view passed in is not used.
 */
package listeners

import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView

import callbacks.AdLoadCallback

/**
 * Passes a Unity banner's load result to the caller of loadBanner.
 */
class UnityBannerListener(private val callback: AdLoadCallback?) : BannerView.IListener {

    override fun onBannerLoaded(bannerAdView: BannerView) {
        callback?.onAdLoaded()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        callback?.onAdFailed(errorInfo.errorMessage)
    }
}
