/*
 * Lets a ViewPropertyAnimator report start, end and cancel to a three-method listener.
 */
package com.iamdevdroid.utils.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

interface AppAnimListener {
    fun onAnimationStart()
    fun onAnimationEnd()
    fun onAnimationCancel()
}

/**
 * Starts this animation and reports it to the listener.
 */
fun ViewPropertyAnimator.startWith(listener: AppAnimListener) {
    // setListener replaces any earlier listener, and this one stays on the view's animator for
    // later animations. On a cancel, Animator calls onAnimationCancel and then onAnimationEnd.
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = listener.onAnimationStart()
        override fun onAnimationEnd(animation: Animator) = listener.onAnimationEnd()
        override fun onAnimationCancel(animation: Animator) = listener.onAnimationCancel()
    }).start()
}
