// Stand-in for Facebook Audience Network: AdView, a banner that shows a plain grey "Ad" box once loaded.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context, private val placementId: String, private val adSize: AdSize) : FrameLayout(context), Ad {

    fun buildLoadAdConfig(): AdViewLoadConfigBuilder = AdViewLoadConfigBuilder()

    fun loadAd(config: AdViewLoadConfig) {
        // Fill depends only on connectivity and a non-blank placement id; the real banner requests
        // an ad over the network.
        StandInFan.load(context, placementId, this, { config.listener }) {
            removeAllViews()
            val box = TextView(context)
            box.text = "Ad"
            box.gravity = Gravity.CENTER
            box.setBackgroundColor(Color.LTGRAY)
            box.setTextColor(Color.DKGRAY)
            addView(box, LayoutParams(LayoutParams.MATCH_PARENT, (adSize.height * resources.displayMetrics.density).toInt()))
        }
    }

    override fun destroy() {
        removeAllViews()
    }

    class AdViewLoadConfigBuilder internal constructor() {
        private var listener: AdListener? = null

        fun withAdListener(listener: AdListener): AdViewLoadConfigBuilder = apply { this.listener = listener }

        fun build(): AdViewLoadConfig = AdViewLoadConfig(listener)
    }

    class AdViewLoadConfig internal constructor(internal val listener: AdListener?)
}
