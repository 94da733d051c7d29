// Stand-in for Google Mobile Ads: RewardedAd, its load callback and RewardItem.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.StandInAds

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** The user watches to the end: the reward is earned, then the ad is dismissed. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // Always rewards 1 of type reward and ignores activity; the SDK takes the amount and type
        // from the ad unit.
        StandInAds.show({ fullScreenContentCallback }) { listener.onUserEarnedReward(RewardItem(1, "reward")) }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            StandInAds.load(context, adUnitId, RewardedAd(), callback)
        }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardItem(val amount: Int, val type: String)
