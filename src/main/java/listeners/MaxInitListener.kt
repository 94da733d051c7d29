/*
 * Ignores the configuration it receives; every callback goes to finishAdInit as a success, so this
 * listener never produces a FAILED state.
 */
package listeners

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.garlevan.adsmanager.AdsManager

/**
 * MAX SDK init result for the manager. MAX reports only success, so initState ends READY and the
 * first interstitial starts loading.
 */
class MaxInitListener(private val manager: AdsManager) : AppLovinSdk.SdkInitializationListener {

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        finishAdInit(manager, true)
    }
}
