/*
 * Sets up the process at launch: it relaxes the main thread's policy, registers a lifecycle
 * watcher, starts the ad SDK and the app's helpers, then tries to prepare an app-open ad.
 * loadAppOpen fills appOpenManager, and only when the companion's isOpenAppLoaded flag is true.
 * The watcher shows that ad when the user comes back from the background, then calls loadAppOpen
 * again once the ad is dismissed.
 */
package com.bratenia.backgrounds

import android.app.Activity
import android.content.Context
import android.net.TrafficStats
import android.os.Bundle
import android.os.StrictMode
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import callbacks.FullScreenAdCallback
import com.bratenia.backgrounds.ui.activities.SplashActivity
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.AppOpenManager
import helpers.AppSetup
import helpers.Bootstrap

class BrateNiaWpApp : MultiDexApplication() {

    companion object {
        /**
         * loadAppOpen reads this flag. While it is false no AppOpenManager is made, so the watcher
         * finds null and shows nothing.
         */
        var isOpenAppLoaded = false
        lateinit var instance: BrateNiaWpApp
        /**
         * Lets callers check before they touch instance, which stays unset until onCreate runs.
         */
        val isInitialized: Boolean
            get() = ::instance.isInitialized
    }

    /** The app-open ad that this object shows when the app comes back to the foreground. */
    private var appOpenManager: AppOpenManager? = null

    /**
     * Counts the started activities. When one starts after all had stopped, the loaded app-open ad
     * shows over it (never over the splash), and the next one loads once it is dismissed.
     */
    private val foregroundWatcher = object : ActivityLifecycleCallbacks {
        private var startedActivities = 0
        private var wentToBackground = false

        override fun onActivityStarted(activity: Activity) {
            startedActivities++
            val manager = appOpenManager
            if (wentToBackground && manager != null && activity !is SplashActivity) {
                manager.activity = activity
                manager.showAd(object : FullScreenAdCallback() {
                    override fun onAdDismissedFullScreenContent() = loadAppOpen()
                })
            }
            // Cleared after every start. Moving between the app's own activities, where the next
            // one starts before the last one stops, therefore never counts as a return.
            wentToBackground = false
        }

        override fun onActivityStopped(activity: Activity) {
            // Example: A starts (1), B starts (2), A stops (1), B stops (0). Only that last stop
            // marks the app as gone to the background.
            if (--startedActivities == 0) wentToBackground = true
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun setPermitNetworkPolicy() {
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

    fun loadAppOpen() {
        // When the flag is false this leaves appOpenManager as it was; when it is true any earlier
        // manager is replaced by a new one.
        if (isOpenAppLoaded){
            appOpenManager = AppOpenManager(this)
        }
    }


    override fun onCreate() {
        super.onCreate()
        instance = this
        setPermitNetworkPolicy()
        registerActivityLifecycleCallbacks(foregroundWatcher)
        AdsManager.initializeMobileAds(this)
        AppSetup.initialize(this)
        Bootstrap.start(this)
        loadAppOpen()
    }
}
