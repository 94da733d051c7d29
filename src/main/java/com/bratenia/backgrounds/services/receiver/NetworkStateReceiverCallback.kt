/*
 * Receives each connectivity broadcast; context is null once the weak reference clears.
 */
package com.bratenia.backgrounds.services.receiver

import android.content.Context
import android.content.Intent

interface NetworkStateReceiverCallback {
    fun onReceiver(context: Context?, intent: Intent?)
}
