// Stand-in for Google Mobile Ads: the shared plain behaviour of the stand-in ads (no network is reached).
package com.google.android.gms.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

internal object StandInAds {
    private val main = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        main.post(block)
    }

    /** Why a load of [unitId] fails (code 1 invalid request, 2 network error), or null when it succeeds. */
    @Suppress("DEPRECATION")
    fun loadError(context: Context, unitId: String?): LoadAdError? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return when {
            unitId.isNullOrBlank() -> LoadAdError(1, "Invalid ad unit id")
            manager?.activeNetworkInfo?.isConnected != true -> LoadAdError(2, "Network error")
            else -> null
        }
    }

    fun <T> load(context: Context, unitId: String?, ad: T, callback: AdLoadCallback<T>) {
        post { loadError(context, unitId)?.let { callback.onAdFailedToLoad(it) } ?: callback.onAdLoaded(ad) }
    }

    /** A full-screen show: shown, then dismissed once the user closes it. */
    fun show(callback: () -> FullScreenContentCallback?, watched: () -> Unit = {}) {
        post {
            callback()?.onAdShowedFullScreenContent()
            // Dismissal comes one looper turn later with no user action; the real ads wait for the
            // user to close them.
            post {
                watched()
                callback()?.onAdDismissedFullScreenContent()
            }
        }
    }
}
