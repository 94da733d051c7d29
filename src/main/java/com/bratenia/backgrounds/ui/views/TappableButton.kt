/*
 * On each change of the pressed state, animates the button to 94% of its size over 100 ms and back
 * to full size on release. A new animation replaces a scale animation that is still running.
 */
package com.bratenia.backgrounds.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that shrinks a little while pressed.
 */
class TappableButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        val scale = if (pressed) 0.94f else 1f
        animate().scaleX(scale).scaleY(scale).setDuration(100).start()
    }
}
