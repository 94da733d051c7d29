/*
 * Builds toasts that show a custom inflated view instead of the stock text toast. makeToast
 * inflates toast_view, gives it a rounded solid background, fills in the icon and text, and wraps
 * the view in a Toast on the application context. error and success are presets that read their
 * colours from resources. The error preset also adds a clear icon and always uses the long
 * duration.
 */
package toasts

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.bratenia.backgrounds.R
import drawables.DrawableUtils

/**
 * Toasts with the app's own view: an icon and a text on a rounded background.
 */
object ToastUtils {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun makeToast(
        context: Context, text: CharSequence?, icon: Drawable?,
        @ColorInt bgColor: Int, @ColorInt textColor: Int, duration: Int
    ): Toast {
        val view = LayoutInflater.from(context).inflate(R.layout.toast_view, null)
        view.background = GradientDrawable().apply {
            setColor(bgColor)
            // Converts 24 dp to pixels; on a density of 3.0 the corner radius is 72 px.
            cornerRadius = 24 * context.resources.displayMetrics.density
        }
        view.findViewById<ImageView>(R.id.toast_icon).apply {
            setImageDrawable(icon)
            // A null icon hides the image entirely, so the text is not pushed aside by an empty
            // slot.
            visibility = if (icon == null) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.toast_text).apply {
            this.text = text
            setTextColor(textColor)
        }
        // 0 and 1 are Toast.LENGTH_SHORT and LENGTH_LONG.
        val toast = Toast(context.applicationContext)
        // Any value other than LENGTH_LONG, including a custom millisecond count, falls back to
        // the short length.
        toast.duration = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.view = view
        return toast
    }

    @JvmStatic
    fun error(context: Context, text: CharSequence?): Toast = makeToast(
        context, text, DrawableUtils.getDrawable(context, R.drawable.ic_clear_white_24dp),
        ContextCompat.getColor(context, R.color.errorColor),
        ContextCompat.getColor(context, R.color.defaultTextColor), Toast.LENGTH_LONG
    )

    @JvmStatic
    fun success(duration: Int, context: Context, text: CharSequence?): Toast = makeToast(
        context, text, null, ContextCompat.getColor(context, R.color.successColor),
        ContextCompat.getColor(context, R.color.defaultTextColor), duration
    )
}
