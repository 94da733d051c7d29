package listeners

import android.util.Log
import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager
import config.AdState

/**
 * Runs a ShowInterstitialTask on the main looper. If an SDK call throws, the show is undone and
 * reported as failed, so the caller still gets its one callback.
 */
class ShowInterstitialRunnable(
    private val manager: AdsManager,
    private val task: ShowInterstitialTask,
    private val cb: FullScreenAdCallback?,
) : Runnable {

    override fun run() {
        try {
            task.run()
        } catch (e: RuntimeException) {
            Log.e("ShowInterstitial", "Interstitial failed", e)
            AdsManager.adShowing = false
            val action = manager.pendingAction
            manager.pendingAction = null
            if (action != null) {
                manager.currentState = AdState.FAILED
                action.run()
            } else {
                cb?.onAdFailedToShowFullScreenContent(e.message)
            }
        }
    }
}
