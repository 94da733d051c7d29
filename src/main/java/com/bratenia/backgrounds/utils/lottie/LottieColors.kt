/*
 * Pairs an ARGB colour with the Lottie key paths it tints, and provides two preset colours.
 */
package com.bratenia.backgrounds.utils.lottie

import androidx.annotation.ColorInt

/**
 * The colour a Lottie animation is tinted with, for the layers that [keyPath] matches.
 */
class LottieColors(@get:ColorInt val color: Int, vararg val keyPath: String = arrayOf("**")) {

    companion object {
        /**
         * These ARGB literals exceed Int.MAX_VALUE, so Kotlin types them as Long, and toInt()
         * keeps the same 32 bits. The default "**" key path matches every layer.
         */
        @JvmStatic
        val noFavorites = LottieColors(0xCCFFFFFF.toInt())

        @JvmStatic
        val noSearch = LottieColors(0xFF90CAF9.toInt())
    }
}
