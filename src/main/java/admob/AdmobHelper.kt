/*
 * Holds one activity's AdMob settings and the full-screen ads it has loaded. Callers set the unit
 * ids, the test mode and the listeners first. loadInterstitial then stores the ad in
 * interstitialAd, and showInterstitial takes it out, so each interstitial shows once and needs a
 * new load before the next show. Rewarded ads arrive in loadedRewardedAd through
 * AdmobRewardedLoadCallback, and init completion reaches initListener through AdmobInitListener.
 */
package admob

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import listeners.AdmobInterstitialListener
import listeners.AdmobListener
import listeners.AdmobRewardedListener

/**
 * AdMob settings and ads of one AdsManager. In test mode Google's test units replace the ids.
 */
class AdmobHelper(activity: Activity) {
    val context: Activity = activity
    var isTestMode = false
    var testDeviceIds: List<String> = emptyList()
    var initListener: AdmobListener? = null
    var adSize: AdSize = AdSize.BANNER
    var bannerUnitId: String? = null
    var nativeUnitId: String? = null
    var interstitialUnitId: String? = null
    var rewardedUnitId: String? = null
    var adView: AdView? = null
    var interstitialCallback: AdmobInterstitialListener? = null
    var rewardedCallback: AdmobRewardedListener? = null
    var loadedRewardedAd: RewardedAd? = null
    var interstitialAd: InterstitialAd? = null

    fun loadInterstitial() {
        // The callback is read once here, so setting interstitialCallback after this call does not
        // redirect this load's events.
        val callback = interstitialCallback
        val adUnitID = if (isTestMode) "ca-app-pub-3940256099942544/1033173712" else interstitialUnitId.toString()
        InterstitialAd.load(context, adUnitID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // The same listener also gets the ad's show and dismiss events, because it serves
                // as the full-screen content callback.
                ad.fullScreenContentCallback = callback
                interstitialAd = ad
                callback?.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failed reload also drops any interstitial kept from an earlier load.
                interstitialAd = null
                callback?.onAdFailedToLoad(error.message)
            }
        })
    }

    /** Shows the loaded interstitial (an ad shows once). */
    fun showInterstitial(activity: Activity) {
        val ad = interstitialAd ?: return
        // The field is cleared before the show, so a second call returns at once instead of
        // showing the same ad again.
        interstitialAd = null
        ad.show(activity)
    }
}
