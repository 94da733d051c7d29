/*
 * Logs the message on failure; both outcomes then go to finishAdInit, so onReady runs whether init
 * succeeded or not.
 */
package listeners

import com.garlevan.adsmanager.AdsManager

/**
 * Audience Network init outcome for the manager (see finishAdInit).
 */
class FacebookListener(private val manager: AdsManager) {

    fun onInitSuccess() {
        finishAdInit(manager, true)
    }

    fun onInitFailed(message: String?) {
        android.util.Log.w("FacebookInit", "Init failed: $message")
        finishAdInit(manager, false)
    }
}
