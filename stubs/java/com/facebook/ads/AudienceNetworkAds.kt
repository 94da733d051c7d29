// Stand-in for Facebook Audience Network: AudienceNetworkAds (init succeeds on the main looper, once per app).
package com.facebook.ads

import android.content.Context
import java.util.Collections
import java.util.WeakHashMap

object AudienceNetworkAds {
    private val initialized = Collections.newSetFromMap(WeakHashMap<Context, Boolean>())

    @JvmStatic
    fun isInitialized(context: Context): Boolean = context.applicationContext in initialized

    @JvmStatic
    fun buildInitSettings(context: Context): InitSettingsBuilder = InitSettingsBuilder(context.applicationContext)

    class InitSettingsBuilder internal constructor(private val context: Context) {
        private var listener: InitListener? = null

        fun withInitListener(listener: InitListener): InitSettingsBuilder = apply { this.listener = listener }

        fun initialize() {
            // Marked initialised at once, before the listener hears; the real SDK reports
            // isInitialized only after initialising completes.
            initialized.add(context)
            StandInFan.post {
                listener?.onInitialized(object : InitResult {
                    override val isSuccess = true
                    override val message = "Initialized"
                })
            }
        }
    }

    fun interface InitListener {
        fun onInitialized(result: InitResult)
    }

    interface InitResult {
        val isSuccess: Boolean
        val message: String?
    }
}
