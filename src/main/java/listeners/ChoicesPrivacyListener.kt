/*
 * Shrinks the clicked view to 90% at once, then animates it back to full size over 200 ms;
 * ShowAdMessageOnAnimationEnd receives the ad view and the ad when that animation ends.
 */
package listeners

import android.view.View

import com.iamdevdroid.utils.animation.startWith
import com.obriria.inapp.view.InAppNativeAdView

import model.InAppAd

/**
 * Pulses the privacy text, then shows the ad's choices (privacy) URL as a message.
 */
class ChoicesPrivacyListener(private val view: InAppNativeAdView, private val ad: InAppAd) : View.OnClickListener {

    override fun onClick(v: View) {
        v.scaleX = 0.9f
        v.scaleY = 0.9f
        v.animate().scaleX(1f).scaleY(1f).setDuration(200)
            .startWith(InAppNativeAdView.ShowAdMessageOnAnimationEnd(view, ad))
    }
}
