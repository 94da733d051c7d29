/*
 * Reads isSuccess from the init result and calls exactly one of the helper's listener methods,
 * passing the SDK message only on failure; while initListener is null the result is dropped.
 */
package facebook

import com.facebook.ads.AudienceNetworkAds

/**
 * Turns an Audience Network init result into the helper's init listener calls.
 */
class FacebookInitHelper(private val helper: FacebookHelper) {

    fun onInitialized(result: AudienceNetworkAds.InitResult) {
        if (result.isSuccess) {
            helper.initListener?.onInitSuccess()
        } else {
            helper.initListener?.onInitFailed(result.message)
        }
    }
}
