/*
 * Loads the font once per style call and walks the view tree depth-first, setting that font on
 * each TextView together with the view's current style.
 */
package helpers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bratenia.backgrounds.R

/**
 * Applies the app font to every TextView of a view tree (a toolbar's title, a spinner row),
 * keeping each view's bold or italic style.
 */
object ViewStyler {

    @JvmStatic
    fun style(context: Context, view: View?) {
        // A font that cannot load leaves every view unchanged.
        val font = ResourcesCompat.getFont(context, R.font.robotoslab_regular) ?: return
        apply(view, font)
    }

    private fun apply(view: View?, font: android.graphics.Typeface) {
        // A null view or a non-text leaf matches neither branch; a TextView with no typeface gets
        // style 0, which is normal.
        when (view) {
            is TextView -> view.setTypeface(font, view.typeface?.style ?: 0)
            is ViewGroup -> for (i in 0 until view.childCount) apply(view.getChildAt(i), font)
        }
    }
}
