/*
 * Forwards connectivity-change broadcasts to one callback and holds its context only through a
 * weak reference. register stores the callback first and then registers for CONNECTIVITY_ACTION.
 * unregister removes the receiver and prints any failure instead of throwing, such as when it was
 * never registered.
 */
package com.bratenia.backgrounds.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.lang.ref.WeakReference

class NetworkStateReceiver : BroadcastReceiver {

    lateinit var context: WeakReference<Context>
    private var callback: NetworkStateReceiverCallback? = null

    constructor()

    constructor(context: Context) {
        this.context = WeakReference(context)
        listen(null)
    }

    private fun listen(intent: Intent?) {
        callback?.onReceiver(context.get(), intent)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent!!.action
        listen(intent)
    }

    /**
     * Needs context, which only the one-argument constructor sets. If that context has been
     * collected, the callback is stored but nothing is registered.
     */
    fun register(listener: NetworkStateReceiverCallback) {
        callback = listener
        context.get()?.apply {
            registerReceiver(this@NetworkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    fun unregister() {
        try {
            context.get()?.apply {
                unregisterReceiver(this@NetworkStateReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
