/*
 * An alert is built through set and configured with chainable setters. show then inflates it into
 * the parent given by setView, replacing whatever the parent held, and removes it again after
 * durationMs, 3000 ms by default.
 */
package com.bratenia.backgrounds.ui.alerts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratenia.backgrounds.R

/**
 * A message shown inside a parent view, coloured by its [AlertMode], that hides itself after
 * the duration.
 */
class UIAlert private constructor(private val context: Context, private val mode: AlertMode) {

    private var animate = false
    private var durationMs = 3000L
    private var parent: ViewGroup? = null
    private var message: CharSequence = ""

    fun setAnimation(animate: Boolean) = apply { this.animate = animate }

    fun setDuration(durationMs: Int) = apply { this.durationMs = durationMs.toLong() }

    fun setView(parent: ViewGroup) = apply { this.parent = parent }

    fun setMessage(message: CharSequence) = apply { this.message = message }

    fun show() {
        // Without setView, show does nothing.
        val parent = parent ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.view_alert, parent, false)
        view.setBackgroundColor(mode.color)
        view.findViewById<TextView>(R.id.alert_message).text = message
        // Any earlier alert in the parent is removed here, so only one shows at a time; that
        // alert's pending removal later finds nothing to remove.
        parent.removeAllViews()
        parent.addView(view)
        // The parent is made visible here but is not hidden again when the alert is removed.
        parent.visibility = View.VISIBLE
        if (animate) {
            view.alpha = 0f
            // The fade-in takes FADE_MS and counts toward the alert's display time.
            view.animate().alpha(1f).setDuration(FADE_MS).start()
        }
        Handler(Looper.getMainLooper()).postDelayed({ parent.removeView(view) }, durationMs)
    }

    companion object {
        private const val FADE_MS = 250L

        @JvmStatic
        fun set(context: Context, mode: AlertMode) = UIAlert(context, mode)
    }
}
