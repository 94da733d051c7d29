/*
 * Holds the Audience Network settings, placement ids and live ad objects for one activity. The
 * load methods destroy any previous ad before building and loading a new one, and
 * formatPlacementId turns placements into test placements when isTestMode is set. Other code fills
 * in the ids and settings before any load.
 */
package facebook

import android.app.Activity
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd
import listeners.FacebookInterstitialCallback
import listeners.FacebookListener
import listeners.FacebookRewardedCallback
import nativeads.FacebookAdSettings
import nativeads.FacebookNativeAdView

/**
 * Audience Network settings and ads of one AdsManager.
 */
class FacebookHelper(activity: Activity) {
    /**
     * Every ad built here is created with this activity.
     */
    val context: Activity = activity
    var bannerUnitId: String? = null
    var nativeBannerUnitId: String? = null
    var interstitialUnitId: String? = null
    var rewardedUnitId: String? = null
    var isTestMode = false
    var adSettings: FacebookAdSettings? = null
    var initListener: FacebookListener? = null
    var interstitialAd: InterstitialAd? = null
    var rewardedVideoAd: RewardedVideoAd? = null
    var nativeAdView: FacebookNativeAdView? = null
    /**
     * Defaults to the 50dp-high banner size.
     */
    var bannerSize: AdSize = AdSize.BANNER_HEIGHT_50

    /** In test mode the placement asks for a test ad of the given format, e.g. "IMG_16_9_LINK#<id>". */
    fun formatPlacementId(id: String, format: String): String = if (isTestMode) String.format(format, id) else id

    /** Replaces the previous interstitial with a new one and loads it. */
    fun loadInterstitial(callback: FacebookInterstitialCallback) {
        // The previous interstitial is destroyed before its reference is replaced, so only one is
        // alive at a time.
        interstitialAd?.destroy()
        // In test mode the placement becomes IMG_16_9_LINK# followed by the id; otherwise the id
        // is used unchanged.
        val ad = InterstitialAd(context, formatPlacementId(interstitialUnitId.toString(), "IMG_16_9_LINK#%1s"))
        interstitialAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(callback).build())
    }

    /** Shows the loaded interstitial. */
    fun showInterstitial() {
        // Does nothing when no interstitial exists or it has not finished loading.
        interstitialAd?.takeIf { it.isAdLoaded }?.show()
    }

    /**
     * Follows the same pattern as loadInterstitial: it destroys the old ad, builds a new one with
     * the test-mode placement VID_HD_16_9_15S_LINK#id, and loads it.
     */
    fun loadRewarded(callback: FacebookRewardedCallback) {
        rewardedVideoAd?.destroy()
        val ad = RewardedVideoAd(context, formatPlacementId(rewardedUnitId.toString(), "VID_HD_16_9_15S_LINK#%1s"))
        rewardedVideoAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(callback).build())
    }
}
