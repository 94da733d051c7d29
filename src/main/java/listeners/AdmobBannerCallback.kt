/*
 * Forwards a banner's load result to the given callback, with only the message on failure; a null
 * callback makes both methods do nothing.
 */
package listeners

import callbacks.AdLoadCallback

/**
 * Reports an AdMob banner load to the caller's callback.
 */
class AdmobBannerCallback(private val callback: AdLoadCallback?) {

    fun onAdLoaded() {
        callback?.onAdLoaded()
    }

    fun onAdFailed(message: String?) {
        callback?.onAdFailed(message)
    }
}
