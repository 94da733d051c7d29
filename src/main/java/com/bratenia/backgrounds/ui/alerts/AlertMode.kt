package com.bratenia.backgrounds.ui.alerts

import androidx.annotation.ColorInt

enum class AlertMode(@get:ColorInt val color: Int) {
    DANGER(0xFFD32F2F.toInt()),
    WARNING(0xFFF57C00.toInt()),
    SUCCESS(0xFF388E3C.toInt()),
    INFO(0xFF1976D2.toInt())
}
