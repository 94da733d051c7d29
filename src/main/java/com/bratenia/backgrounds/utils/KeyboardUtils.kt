/*
 * Hides the soft keyboard through the window token of a view.
 */
package com.bratenia.backgrounds.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard from [view], or from the focused view of [activity].
     */
    @JvmStatic
    @JvmOverloads
    fun hideKeyboard(activity: Activity, view: View? = null) {
        // A new View is not attached to a window and has no window token, so with no view passed
        // and no focused view, nothing is hidden.
        val target = view ?: activity.currentFocus ?: View(activity)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(target.windowToken, 0)
    }
}
