/*
 * Spins the clicked view by turns full circles in a fixed 300 ms, so turns = 2 gives 720 degrees
 * and more turns spin faster. Each click adds to the current angle.
 */
package com.bratenia.backgrounds.ui.activities

import android.view.View

import com.iamdevdroid.utils.animation.startWith
import com.obriria.inapp.view.InAppNativeAdView

/**
 * Spins the ad-choices icon the given number of turns, then shows the ad-choices panel.
 */
class ChoicesInfoClickListener(private val view: InAppNativeAdView, private val turns: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        v.animate().rotationBy(360f * turns).setDuration(300).startWith(InAppNativeAdView.ShowViewOnAnimationEnd(view))
    }
}
