package nativeads

import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd

/**
 * A shown Audience Network native ad and its media views, released by AdsManager.destroyAds.
 */
class FacebookNativeAdView(val nativeAd: NativeAd?, val mediaView: MediaView?, val iconView: MediaView?)
