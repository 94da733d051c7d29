/*
 * Turns AdMob's init completion into the shared init steps in finishAdInit, which the other
 * networks' init listeners also call.
 */
package listeners

import android.os.Looper
import com.garlevan.adsmanager.AdsManager
import config.AdState

/**
 * AdMob init outcome for the manager: marks it READY, preloads an interstitial and calls onReady.
 */
class AdmobListener(private val manager: AdsManager) {

    fun onInitialized() {
        finishAdInit(manager, true)
    }
}

/**
 * Ends an ad SDK init: initState READY or FAILED, an interstitial preload on success (or when
 * allowLoadOnInit asks for one), then onReady on the main thread.
 */
internal fun finishAdInit(manager: AdsManager, success: Boolean) {
    manager.initState = if (success) AdState.READY else AdState.FAILED
    // With allowLoadOnInit set, a failed init still starts an interstitial load.
    if (success || manager.allowLoadOnInit) {
        manager.loadInterstitialAd()
    }
    val onReady = manager.onReady ?: return
    // On the main looper onReady runs at once; otherwise it is posted to mainHandler.
    if (Looper.myLooper() == Looper.getMainLooper()) onReady() else manager.mainHandler.post(onReady)
}
