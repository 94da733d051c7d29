// Stand-in for Google Mobile Ads: InterstitialAd and its load callback.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.StandInAds

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * The activity, like load's request, is ignored in this stub.
     */
    fun show(activity: Activity) {
        StandInAds.show({ fullScreenContentCallback })
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            StandInAds.load(context, adUnitId, InterstitialAd(), callback)
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
