/*
 * Returns false when the connectivity service is missing or no network is active; it reads the
 * deprecated activeNetworkInfo, hence the suppression.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
class NetworkChecker(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
