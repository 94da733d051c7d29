/*
 * The adShowing check happens when the runnable runs, not when it is posted, so an ad that starts
 * in between still blocks the task.
 */
package listeners

import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager

/**
 * Runs a ShowInterstitialTask on the main looper; the task itself reports to the callback. While
 * another ad is showing, the task does not run and the callback hears failed.
 */
@Suppress("UNUSED_PARAMETER")
class ShowInterstitialRunnable(
    manager: AdsManager,
    private val task: ShowInterstitialTask,
    private val cb: FullScreenAdCallback?,
) : Runnable {

    override fun run() {
        if (AdsManager.adShowing) cb?.onAdFailedToShowFullScreenContent("Another ad is showing") else task.run()
    }
}
