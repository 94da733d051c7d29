/*
 * Collects IronSource configuration in mutable fields that other code fills before
 * IronSource.init, and serves as that call's init listener. Init completion goes to initListener,
 * interstitial results go to the callback passed to loadInterstitial, and banner results go
 * through BannerListener.
 */
package ironsource

import android.app.Activity

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.OfferwallListener

import listeners.IronSourceBannerCallback
import listeners.IronSourceInterstitialCallback
import listeners.IronSourceListener

/**
 * Holds the IronSource settings AdsManager fills in, and is the listener handed to IronSource.init:
 * init completion is passed on to initListener.
 */
class IronSourceHelper(val activity: Activity) : InitializationListener {
    var appKey: String? = null
    var placement: String? = null
    var interstitialPlacement: String? = null
    /**
     * Stays the SDK's standard BANNER size until replaced.
     */
    var bannerSize: ISBannerSize = ISBannerSize.BANNER
    var adaptersDebug = false
    var validateIntegration = false
    val adUnits: MutableList<IronSource.AD_UNIT> = mutableListOf()
    /**
     * While this is null, init completion is dropped.
     */
    var initListener: IronSourceListener? = null
    var advertiserId: String? = null
    var offerwallListener: OfferwallListener? = null
    var impressionDataListener: ImpressionDataListener? = null
    var bannerLayout: IronSourceBannerLayout? = null

    override fun onInitializationComplete() {
        initListener?.onInitializationComplete()
    }

    // IronSource has one interstitial listener, so each load replaces the previous callback.
    fun loadInterstitial(callback: IronSourceInterstitialCallback) {
        // The listener is set before loading so the load's ready or failed event reaches this
        // callback.
        IronSource.setInterstitialListener(callback)
        IronSource.loadInterstitial()
    }

    /**
     * Maps IronSource banner events onto IronSourceBannerCallback, passing only the error's
     * message on failure.
     */
    class BannerListener(private val callback: IronSourceBannerCallback) : com.ironsource.mediationsdk.sdk.BannerListener {
        override fun onBannerAdLoaded() {
            callback.onLoaded()
        }

        override fun onBannerAdLoadFailed(error: IronSourceError) {
            callback.onFailed(error.errorMessage)
        }
    }
}
