/*
 * Forwards the banner result to a callback that may be null, with only the message on failure;
 * with a null callback nothing happens.
 */
package listeners

import callbacks.AdLoadCallback

/**
 * Reports an Audience Network banner load to the caller's callback.
 */
class FacebookBannerCallback(private val callback: AdLoadCallback?) {

    fun onAdLoaded() {
        callback?.onAdLoaded()
    }

    fun onAdFailed(message: String?) {
        callback?.onAdFailed(message)
    }
}
