/*
 * Decides whether the app may run on the current device and in the current package.
 */
package com.bratenia.backgrounds.utils.encryption

import android.content.Context
import android.os.Build
import com.bratenia.backgrounds.R

/**
 * Device check run by every screen: a supported Android version and this app's own package.
 */
object Config {
    const val MIN_SDK = 21

    /**
     * This is the R class's name without its last segment: com.bratenia.backgrounds.R gives
     * com.bratenia.backgrounds.
     */
    val appPackage: String = R::class.java.name.substringBeforeLast('.')

    fun isCompatible(ctx: Context): Boolean =
        Build.VERSION.SDK_INT >= MIN_SDK && ctx.packageName == appPackage
}
