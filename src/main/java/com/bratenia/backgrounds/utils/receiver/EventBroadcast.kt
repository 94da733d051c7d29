/*
 * Sends in-app broadcasts for a context; Sender is an inner class, so it is created from an
 * instance, as EventBroadcast(ctx).Sender().
 */
package com.bratenia.backgrounds.utils.receiver

import android.content.Context
import android.content.Intent

class EventBroadcast(private val context: Context) {
    /** Sends the action as a broadcast that only this app's receivers get. */
    inner class Sender {
        fun post(action: String) {
            // setPackage limits delivery to receivers in the sending context's own package.
            context.sendBroadcast(Intent(action).setPackage(context.packageName))
        }
    }
}
