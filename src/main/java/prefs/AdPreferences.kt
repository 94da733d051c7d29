/*
 * Every instance opens the same private preferences file through the application context, on first
 * access to the lazy value, so all instances share one counter.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Stored ad state: the interstitial frequency counter lives under frequencyKey.
 */
class AdPreferences(context: Context) {
    val preferences: Lazy<SharedPreferences> = lazy {
        context.applicationContext.getSharedPreferences("ads_manager_prefs", Context.MODE_PRIVATE)
    }
    val frequencyKey = "interstitial_frequency"
}
