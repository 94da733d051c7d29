/*
 * Measures to whatever size the parent allows, ignoring the video's own size, and sets the media
 * player's volume from a percentage.
 */
package com.bratenia.backgrounds.ui.views

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.VideoView

/**
 * A VideoView that fills its bounds instead of keeping the video's aspect ratio.
 */
class StretchVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : VideoView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize takes the spec's size for exact and at-most specs and 0 for an
        // unspecified one, so the view stretches to its bounds but has no size of its own.
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
    }

    /** Sets the player's volume in percent: 0 mutes, 100 is full. */
    fun enableSound(volume: Int, mp: MediaPlayer) {
        // The volume is clamped first: 150 gives 1.0, 45 gives 0.45 and -5 gives 0.
        val level = volume.coerceIn(0, 100) / 100f
        mp.setVolume(level, level)
    }
}
