/*
 * Turns IronSource rewarded-video availability changes into load results for
 * IronSourceRewardedCallback.
 */
package com.garlevan.adsmanager

import com.ironsource.mediationsdk.sdk.RewardedVideoListener

import listeners.IronSourceRewardedCallback

/**
 * IronSource rewarded video listener: a video becoming available counts as loaded, becoming
 * unavailable as a failed load.
 */
class RewardedListener(private val callback: IronSourceRewardedCallback) : RewardedVideoListener {

    /**
     * This runs on every change, so the same callback can hear onLoaded and later onFailed as
     * availability comes and goes.
     */
    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
        if (available) {
            callback.onLoaded()
        } else {
            callback.onFailed("No rewarded video available")
        }
    }
}
