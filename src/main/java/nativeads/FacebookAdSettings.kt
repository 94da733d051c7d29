/*
 * Defaults are black text, size 14 and a null typeface until one is set.
 */
package nativeads

import android.graphics.Color
import android.graphics.Typeface

/**
 * Text style for Audience Network native ad views.
 */
class FacebookAdSettings {
    var textColor: Int = Color.BLACK
    var textSize: Float = 14f
    var typeface: Typeface? = null
}
