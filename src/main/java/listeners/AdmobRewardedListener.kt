/*
 * Forwards rewarded load results to manager.pendingRewardCallback, which may be null, and shows
 * the AdMob rewarded ad held by admobHelper.
 */
package listeners

import android.util.Log
import com.garlevan.adsmanager.AdsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * AdMob rewarded events for the manager's pending reward callback, and the show of an ad that is
 * already loaded.
 */
class AdmobRewardedListener(private val manager: AdsManager) {

    fun onAdLoaded() {
        manager.pendingRewardCallback?.onAdLoaded()
    }

    fun onAdFailed(message: String?) {
        manager.pendingRewardCallback?.onAdFailed(message)
    }

    /** Shows the loaded rewarded ad once; a show failure is reported as onAdFailed. */
    fun showRewarded() {
        val helper = manager.admobHelper ?: return
        val ad = helper.loadedRewardedAd ?: return
        // The field is cleared before showing, so the same ad object is not shown twice and a
        // second call returns early.
        helper.loadedRewardedAd = null
        // A dismissal only clears adShowing; pendingRewardCallback hears only about show failures.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AdsManager.adShowing = false
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                AdsManager.adShowing = false
                onAdFailed(error.message)
            }
        }
        // Set before show so that ShowInterstitialRunnable refuses interstitials while this ad is
        // up.
        AdsManager.adShowing = true
        // The reward handler only logs the amount and type.
        ad.show(manager.activity) { Log.d("AdmobRewarded", "Reward earned: ${it.amount} ${it.type}") }
    }
}
