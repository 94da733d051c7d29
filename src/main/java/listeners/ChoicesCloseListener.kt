/*
 * Rotates the clicked close icon by 90 degrees over 200 ms, then hands the ad view to
 * HideViewOnAnimationEnd, which acts when the animation ends.
 */
package listeners

import android.view.View

import com.iamdevdroid.utils.animation.startWith
import com.obriria.inapp.view.InAppNativeAdView

/**
 * Turns the close icon a quarter, then hides the ad-choices panel.
 */
class ChoicesCloseListener(private val view: InAppNativeAdView) : View.OnClickListener {

    override fun onClick(v: View) {
        v.animate().rotationBy(90f).setDuration(200).startWith(InAppNativeAdView.HideViewOnAnimationEnd(view))
    }
}
