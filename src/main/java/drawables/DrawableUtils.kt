/*
 * Loads drawable resources for Java and Kotlin callers alike.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

object DrawableUtils {

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        AppCompatResources.getDrawable(context, resId)
}
