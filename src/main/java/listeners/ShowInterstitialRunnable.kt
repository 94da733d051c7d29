package listeners

import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager

/**
 * Runs a ShowInterstitialTask on the main looper; the task itself reports to the callback.
 */
@Suppress("UNUSED_PARAMETER")
class ShowInterstitialRunnable(
    manager: AdsManager,
    private val task: ShowInterstitialTask,
    cb: FullScreenAdCallback?,
) : Runnable {

    override fun run() {
        task.run()
    }
}
