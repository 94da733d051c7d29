/*
 * Sets manager.currentState from Audience Network load events and ends a show on dismissal through
 * endInterstitialShow.
 */
package listeners

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.garlevan.adsmanager.AdsManager
import config.AdState

/**
 * Audience Network interstitial events for the manager. An error while showing ends the show.
 */
class FacebookInterstitialCallback(private val manager: AdsManager) : InterstitialAdListener {

    override fun onAdLoaded(ad: Ad) {
        manager.currentState = AdState.LOADED
    }

    override fun onError(ad: Ad, error: AdError) {
        Log.w("FacebookInterstitial", "${error.errorCode}: ${error.errorMessage}")
        // One onError serves both loading and showing; SHOWING, set by ShowInterstitialTask just
        // before the show, marks the error as a show failure that must run the pending action.
        if (manager.currentState == AdState.SHOWING) {
            endInterstitialShow(manager, AdState.FAILED)
        } else {
            manager.currentState = AdState.FAILED
        }
    }

    /**
     * ShowInterstitialTask already set adShowing before the show, so the display event needs no
     * step.
     */
    override fun onInterstitialDisplayed(ad: Ad) {}

    override fun onInterstitialDismissed(ad: Ad) {
        endInterstitialShow(manager, AdState.DISMISSED)
    }
}
