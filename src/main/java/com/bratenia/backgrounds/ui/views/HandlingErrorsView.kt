/*
 * Inflates its error layout into itself and offers setters for the animation, its colours, the
 * message's colour, font and size, and the loop count. Call them before showError, which makes the
 * view visible and starts the animation.
 */
package com.bratenia.backgrounds.ui.views

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.utils.lottie.LottieColors

/**
 * An error or empty state: an animation, a message and, once a listener is set, a try-again
 * button. Hidden until [showError].
 */
class HandlingErrorsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val lottieView: LottieAnimationView
    private val messageView: TextView
    private val tryAgainButton: View

    init {
        orientation = VERTICAL
        // With attachToRoot set to true, the layout's views are added under this LinearLayout, so
        // the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_handling_errors, this, true)
        lottieView = findViewById(R.id.error_animation)
        messageView = findViewById(R.id.error_message)
        tryAgainButton = findViewById(R.id.error_try_again)
    }

    fun setLottieAnimation(resId: Int) = lottieView.setAnimation(resId)

    fun setLottieColors(lottieColors: LottieColors) {
        // SRC_ATOP paints lottieColors.color over the matched layers while keeping the
        // transparency of their shapes.
        val filter = PorterDuffColorFilter(lottieColors.color, PorterDuff.Mode.SRC_ATOP)
        // Only the layers that match lottieColors.keyPath get the filter.
        lottieView.addValueCallback(
            KeyPath(*lottieColors.keyPath), LottieProperty.COLOR_FILTER,
            LottieValueCallback<ColorFilter>(filter)
        )
    }

    fun setTextColor(resId: Int) = messageView.setTextColor(ContextCompat.getColor(context, resId))

    fun setTextFont(resId: Int) {
        messageView.typeface = ResourcesCompat.getFont(context, resId)
    }

    /**
     * getDimension already converts the resource to pixels, so the size is set in px to avoid
     * scaling it a second time.
     */
    fun setTextSize(resId: Int) =
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(resId))

    /** Plays the animation [loopCount] times; a negative count loops forever. */
    fun setLoopCount(loopCount: Int) {
        // repeatCount counts the plays after the first: a loopCount of 3 gives 2, and both 1 and 0
        // give 0, a single play.
        lottieView.repeatCount = if (loopCount < 0) LottieDrawable.INFINITE else maxOf(loopCount - 1, 0)
    }

    fun setOnTryAgainListener(listener: OnClickListener) {
        tryAgainButton.setOnClickListener(listener)
        // The button is made visible only here, so without a listener it keeps whatever visibility
        // the layout gives it.
        tryAgainButton.visibility = View.VISIBLE
    }

    fun showError(message: CharSequence) {
        messageView.text = message
        visibility = View.VISIBLE
        // Playback starts here, so set the loop count and colours before calling showError.
        lottieView.playAnimation()
    }
}
