// Stand-in for Facebook Audience Network: RewardedVideoAd and RewardedVideoAdListener.
package com.facebook.ads

import android.content.Context

class RewardedVideoAd(private val context: Context, private val placementId: String) : Ad {
    private var listener: RewardedVideoAdListener? = null

    fun buildLoadAdConfig(): RewardedVideoLoadAdConfigBuilder = RewardedVideoLoadAdConfigBuilder()

    fun loadAd(config: RewardedVideoLoadAdConfig) {
        listener = config.listener
        StandInFan.load(context, placementId, this, { listener })
    }

    override fun destroy() {
        listener = null
    }

    class RewardedVideoLoadAdConfigBuilder internal constructor() {
        private var listener: RewardedVideoAdListener? = null

        fun withAdListener(listener: RewardedVideoAdListener): RewardedVideoLoadAdConfigBuilder = apply { this.listener = listener }

        fun build(): RewardedVideoLoadAdConfig = RewardedVideoLoadAdConfig(listener)
    }

    class RewardedVideoLoadAdConfig internal constructor(internal val listener: RewardedVideoAdListener?)
}

/**
 * Only load events here; the real listener also gets completion, close and impression calls.
 */
interface RewardedVideoAdListener : AdListener
