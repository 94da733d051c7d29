// Stand-in for Facebook Audience Network: InterstitialAd and InterstitialAdListener.
package com.facebook.ads

import android.content.Context

class InterstitialAd(private val context: Context, private val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    fun buildLoadAdConfig(): InterstitialLoadAdConfigBuilder = InterstitialLoadAdConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
        listener = config.listener
        StandInFan.load(context, placementId, this, { listener }) { isAdLoaded = listener != null }
    }

    /** Shown, then dismissed; false when no ad is loaded. */
    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        // Nothing is drawn, and dismissal comes one looper turn after display with no user action;
        // the real ad stays up until it is closed.
        StandInFan.post {
            listener?.onInterstitialDisplayed(this)
            StandInFan.post { listener?.onInterstitialDismissed(this) }
        }
        return true
    }

    override fun destroy() {
        isAdLoaded = false
        listener = null
    }

    class InterstitialLoadAdConfigBuilder internal constructor() {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener): InterstitialLoadAdConfigBuilder = apply { this.listener = listener }

        fun build(): InterstitialLoadAdConfig = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig internal constructor(internal val listener: InterstitialAdListener?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)

    fun onInterstitialDismissed(ad: Ad)
}
