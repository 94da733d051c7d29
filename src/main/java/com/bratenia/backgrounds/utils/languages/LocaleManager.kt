package com.bratenia.backgrounds.utils.languages

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the saved language (or the device's when none is saved) to a context.
 */
class LocaleManager(private val context: Context?) {

    /** Returns a context whose resources use the language; null when there is no context. */
    fun setLocale(): Context? {
        val ctx = context ?: return null
        val locale = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, null)?.let { Locale(it) } ?: Locale.getDefault()
        Locale.setDefault(locale)
        val config = Configuration(ctx.resources.configuration)
        config.setLocale(locale)
        return ctx.createConfigurationContext(config)
    }

    companion object {
        private const val PREFS = "locale_prefs"
        private const val KEY_LANGUAGE = "language"
    }
}
