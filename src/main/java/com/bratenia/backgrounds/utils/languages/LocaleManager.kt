/*
 * Builds a context whose configuration carries the JVM default locale.
 */
package com.bratenia.backgrounds.utils.languages

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app's language, the device's, to a context.
 */
class LocaleManager(private val context: Context?) {

    /** Returns a context whose resources use the language; null when there is no context. */
    fun setLocale(): Context? {
        val ctx = context ?: return null
        // Copies the configuration so that the resources of the original context keep their own
        // settings.
        val config = Configuration(ctx.resources.configuration)
        config.setLocale(Locale.getDefault())
        // The caller has to use the returned context, because ctx itself is left unchanged.
        return ctx.createConfigurationContext(config)
    }
}
