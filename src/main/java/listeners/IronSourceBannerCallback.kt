/*
 * Forwards success, or the failure message, to a callback that may be null; with a null callback
 * nothing happens.
 */
package listeners

import callbacks.AdLoadCallback

/**
 * Passes an IronSource banner's load result to the caller of loadBanner.
 */
class IronSourceBannerCallback(private val callback: AdLoadCallback?) {

    fun onLoaded() {
        callback?.onAdLoaded()
    }

    fun onFailed(message: String?) {
        callback?.onAdFailed(message)
    }
}
