/*
 * Decides on each call whether to skip, load or show, then sets up and starts the show on the
 * configured network. AdConfig.adNetwork is matched ignoring case, both in isLoaded and in the
 * show step. The pending action set here is run later by endInterstitialShow from that network's
 * listener, and the action reports the outcome.
 */
package listeners

import androidx.appcompat.app.AppCompatActivity
import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.UnityAds
import config.AdConfig
import config.AdState
import prefs.AdPreferences

/**
 * One showInterstitialAd call. The counter in AdPreferences holds the calls since the last show;
 * the call that makes it reach AdConfig.interstitialFrequency shows the ad (a counter never
 * written counts as 1). Every run ends in exactly one callback: skipped or not loaded -> failed,
 * shown -> the pending action reports dismissed or failed.
 */
class ShowInterstitialTask(
    private val manager: AdsManager,
    private val activity: AppCompatActivity,
    private val cb: FullScreenAdCallback?,
) : Runnable {

    override fun run() {
        val adPreferences = AdPreferences(activity)
        val preferences = adPreferences.preferences.value
        // Example with interstitialFrequency 3: an unwritten counter reads 1, and 1 + 1 < 3, so 2
        // is stored and the call is skipped. On the next call 2 + 1 is not below 3, so the ad
        // shows and 0 is stored. The next two calls store 1 and 2, and the third shows. A
        // frequency of 1 or less shows on every call.
        val sinceLastShow = preferences.getInt(adPreferences.frequencyKey, 1)
        if (sinceLastShow + 1 < AdConfig.interstitialFrequency) {
            preferences.edit().putInt(adPreferences.frequencyKey, sinceLastShow + 1).apply()
            cb?.onAdFailedToShowFullScreenContent("Interstitial skipped by its frequency")
            return
        }
        // The counter is kept when nothing is loaded, so the next call tries again.
        if (!isLoaded()) {
            manager.loadInterstitialAd()
            cb?.onAdFailedToShowFullScreenContent("No interstitial loaded yet")
            return
        }
        // The counter is reset only once an ad is known to be loaded.
        preferences.edit().putInt(adPreferences.frequencyKey, 0).apply()
        // Installed before the show starts so every end event of this show finds it; it reads the
        // currentState that endInterstitialShow sets.
        manager.pendingAction = Runnable {
            if (manager.currentState == AdState.DISMISSED) {
                cb?.onAdDismissedFullScreenContent()
            } else {
                cb?.onAdFailedToShowFullScreenContent("Failed to show the interstitial")
            }
        }
        // adShowing blocks other shows, and SHOWING tells FacebookInterstitialCallback that an
        // error belongs to this show.
        AdsManager.adShowing = true
        manager.currentState = AdState.SHOWING
        val network = AdConfig.adNetwork
        // There is no else branch because isLoaded returns false for any other network, so only
        // these five networks reach this point.
        when {
            network.equals("ironsource", ignoreCase = true) -> IronSource.showInterstitial(AdConfig.interstitialPlacementId)
            network.equals("max", ignoreCase = true) -> manager.interstitialAd?.showAd()
            network.equals("unity", ignoreCase = true) ->
                UnityAds.show(activity, AdConfig.unityInterstitialPlacementId, UnityInterstitialListener(manager))
            network.equals("admob", ignoreCase = true) -> manager.admobHelper?.showInterstitial(activity)
            network.equals("fan", ignoreCase = true) -> manager.facebookHelper?.showInterstitial()
        }
    }

    private fun isLoaded(): Boolean {
        val network = AdConfig.adNetwork
        return when {
            network.equals("ironsource", ignoreCase = true) -> manager.ironSourceHelper != null && IronSource.isInterstitialReady()
            network.equals("max", ignoreCase = true) -> manager.interstitialAd?.isReady == true
            // Unity has no ready query here, so the LOADED state set by UnityInterstitialListener
            // stands in for one.
            network.equals("unity", ignoreCase = true) -> manager.currentState == AdState.LOADED
            network.equals("admob", ignoreCase = true) -> manager.admobHelper?.interstitialAd != null
            network.equals("fan", ignoreCase = true) -> manager.facebookHelper?.interstitialAd?.isAdLoaded == true
            else -> false
        }
    }
}
