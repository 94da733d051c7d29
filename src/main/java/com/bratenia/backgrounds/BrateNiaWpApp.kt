package com.bratenia.backgrounds

import android.content.Context
import android.net.TrafficStats
import android.os.StrictMode
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.AppOpenManager
import helpers.AppSetup
import helpers.Bootstrap

/**
 * Application entry point. It keeps a global reference to itself and starts the ad, setup and
 * bootstrap helpers once per process.
 */
class BrateNiaWpApp : MultiDexApplication() {

    companion object {
        var isOpenAppLoaded = false
        lateinit var instance: BrateNiaWpApp
        val isInitialized: Boolean
            get() = ::instance.isInitialized
    }

    private fun setPermitNetworkPolicy() {
        // Tags this thread's traffic for TrafficStats. It also lifts every StrictMode thread
        // check, so main-thread disk or network calls don't trigger penalties.
        TrafficStats.setThreadStatsTag(10000)
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build()
        )
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * An AppOpenManager is created only while isOpenAppLoaded is true.
     */
    fun loadAppOpen() {
        if (isOpenAppLoaded){
            AppOpenManager(this)
        }
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned first so the init calls below, and isInitialized, can already see the instance.
        instance = this
        setPermitNetworkPolicy()
        AdsManager.Factory.initializeSdk2(this)
        AppSetup.initialize(this)
        Bootstrap.start(this)
        loadAppOpen()
    }
}
