/*
 * Adapts the Audience Network init listener interface to FacebookInitHelper, passing the result on
 * unchanged so the helper alone decides success or failure.
 */
package facebook

import com.facebook.ads.AudienceNetworkAds

/**
 * Audience Network init listener, passing the result to the init helper.
 */
class FacebookInitCallback(private val initHelper: FacebookInitHelper) : AudienceNetworkAds.InitListener {

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        initHelper.onInitialized(result)
    }
}
