// Stand-in for Google Mobile Ads: MobileAds (init completes on the main looper).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
        initialize(context, null)
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        StandInAds.post { listener?.onInitializationComplete(object : InitializationStatus {}) }
    }
}
