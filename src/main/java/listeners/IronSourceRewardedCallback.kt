/*
 * Forwards load success, or the failure message, to manager.pendingRewardCallback; both are
 * dropped while it is null.
 */
package listeners

import com.garlevan.adsmanager.AdsManager

/**
 * Passes an IronSource rewarded video load result to the manager's pending rewarded callback.
 */
class IronSourceRewardedCallback(private val manager: AdsManager) {

    fun onLoaded() {
        manager.pendingRewardCallback?.onAdLoaded()
    }

    fun onFailed(message: String?) {
        manager.pendingRewardCallback?.onAdFailed(message)
    }
}
