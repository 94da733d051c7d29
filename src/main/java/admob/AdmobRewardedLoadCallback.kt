/*
 * Stores a loaded rewarded ad on the helper before telling rewardedCallback, so that listener can
 * show the ad at once.
 */
package admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * A rewarded ad load: the ad is kept on the helper and the outcome goes to its rewarded callback.
 */
class AdmobRewardedLoadCallback(private val helper: AdmobHelper) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        helper.loadedRewardedAd = ad
        helper.rewardedCallback?.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // A failed load also discards any rewarded ad kept from an earlier load.
        helper.loadedRewardedAd = null
        helper.rewardedCallback?.onAdFailed(error.message)
    }
}
