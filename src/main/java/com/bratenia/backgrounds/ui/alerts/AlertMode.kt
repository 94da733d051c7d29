/*
 * Alert styles, each holding the ARGB background colour that UIAlert paints.
 */
package com.bratenia.backgrounds.ui.alerts

import androidx.annotation.ColorInt

enum class AlertMode(@get:ColorInt val color: Int) {
    DANGER(0xFFD32F2F.toInt())
}
