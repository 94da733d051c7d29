// Stand-in for Facebook Audience Network: the shared plain behaviour of the stand-in ads (no network is reached).
package com.facebook.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

internal object StandInFan {
    private val main = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        main.post(block)
    }

    /** Why a load fails (1000 network error, 1002 invalid placement), or null when it succeeds. */
    @Suppress("DEPRECATION")
    fun loadError(context: Context, placementId: String?): AdError? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return when {
            placementId.isNullOrBlank() -> AdError(1002, "Invalid placement id")
            manager?.activeNetworkInfo?.isConnected != true -> AdError(1000, "Network Error")
            else -> null
        }
    }

    /** Reports to the ad's listener of the moment, so a destroyed ad (no listener) stays silent. */
    fun load(context: Context, placementId: String?, ad: Ad, listener: () -> AdListener?, loaded: () -> Unit = {}) {
        post {
            val error = loadError(context, placementId)
            if (error != null) {
                listener()?.onError(ad, error)
            } else {
                loaded()
                listener()?.onAdLoaded(ad)
            }
        }
    }
}
