/*
 * Has no failure path: every completion goes to finishAdInit as a success, which sets READY and
 * starts an interstitial load.
 */
package listeners

import com.garlevan.adsmanager.AdsManager
import com.ironsource.mediationsdk.sdk.InitializationListener

/**
 * IronSource init result for the manager. IronSource reports only completion, so initState ends
 * READY and the first interstitial starts loading.
 */
class IronSourceListener(private val manager: AdsManager) : InitializationListener {

    override fun onInitializationComplete() {
        finishAdInit(manager, true)
    }
}
