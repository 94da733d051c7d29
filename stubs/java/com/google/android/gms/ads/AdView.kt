// Stand-in for Google Mobile Ads: AdView, a banner that shows a plain grey "Ad" box once loaded.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    /**
     * Defaults to BANNER, so loading without setAdSize works; the real AdView needs the size and
     * unit id set before loadAd.
     */
    private var adSize: AdSize = AdSize.BANNER

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        StandInAds.post {
            val error = StandInAds.loadError(context, adUnitId)
            if (error != null) {
                adListener?.onAdFailedToLoad(error)
                return@post
            }
            removeAllViews()
            val box = TextView(context)
            box.text = "Ad"
            box.gravity = Gravity.CENTER
            box.setBackgroundColor(Color.LTGRAY)
            box.setTextColor(Color.DKGRAY)
            val density = resources.displayMetrics.density
            addView(box, LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt(), Gravity.CENTER))
            adListener?.onAdLoaded()
        }
    }
}
