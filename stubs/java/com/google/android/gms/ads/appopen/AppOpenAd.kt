// Stand-in for Google Mobile Ads: AppOpenAd and its load callback.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.StandInAds

class AppOpenAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * The activity is ignored and nothing is drawn; the real ad shows full screen over it.
     */
    fun show(activity: Activity) {
        StandInAds.show({ fullScreenContentCallback })
    }

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            StandInAds.load(context, adUnitId, AppOpenAd(), callback)
        }
    }
}
