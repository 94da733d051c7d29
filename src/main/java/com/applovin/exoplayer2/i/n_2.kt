package com.applovin.exoplayer2.i

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.garlevan.adsmanager.AdsManager

import listeners.finishAdInit

/**
 * MAX SDK init result for the manager. MAX reports only success, so initState ends READY and the
 * first interstitial starts loading.
 */
class n_2(private val manager: AdsManager) : AppLovinSdk.SdkInitializationListener {

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        finishAdInit(manager, true)
    }
}
