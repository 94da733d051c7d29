/*
 * Picks one ad network from AdConfig.adNetwork ("ironsource", "max", "unity", "admob" or "fan",
 * matched ignoring case), starts that SDK, and sends banner, interstitial and rewarded loads to
 * it. It also loads a consent form into a web view. The constructor starts only the chosen SDK and
 * keeps its helper in a field. Later calls read AdConfig.adNetwork again and use that helper, so
 * if the value changes after construction, the helper-based branches find null and do nothing.
 * Results come back through listener objects built around this manager or the caller's callback.
 * getInstance keeps one shared manager, and showInterstitialAd posts its work to a main-thread
 * handler.
 */
package com.garlevan.adsmanager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import b5.j_2

import com.bratenia.backgrounds.R
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.internal.consent_sdk.zzas
import com.google.android.ump.ConsentForm
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import listeners.AdmobBannerCallback
import listeners.AdmobInterstitialListener
import listeners.AdmobListener
import listeners.AdmobRewardedListener
import listeners.FacebookBannerCallback
import listeners.FacebookInterstitialCallback
import listeners.FacebookListener
import listeners.FacebookRewardedCallback
import listeners.IronSourceBannerCallback
import listeners.IronSourceInterstitialCallback
import listeners.IronSourceListener
import listeners.IronSourceRewardedCallback
import listeners.MaxBannerListener
import listeners.MaxInitListener
import listeners.MaxInterstitialListener
import listeners.MaxRewardedListener
import listeners.ShowInterstitialRunnable
import listeners.ShowInterstitialTask
import listeners.UnityBannerListener
import listeners.UnityInitListener
import listeners.UnityInterstitialListener
import listeners.UnityRewardedListener
import listeners.ConsentCallback
import listeners.ConsentFailureCallback

import o3.d1_2
import o3.c1_2
import o3.d0_2
import o3.m_2
import o3.o_2
import o3.s0_2
import o3.w_2
import o3.x0_2
import o3.x_2
import o3.y_2

import admob.AdmobHelper
import admob.AdmobBannerAdListener
import admob.AdmobInitListener
import admob.AdmobRewardedLoadCallback

import facebook.FacebookBannerLoader
import facebook.FacebookHelper
import facebook.FacebookInitCallback
import facebook.FacebookInitHelper

import nativeads.FacebookAdSettings

import ironsource.IronSourceHelper

import adtypes.IronSourceAdType

import callbacks.AdLoadCallback
import callbacks.FullScreenAdLoadCallback
import callbacks.FullScreenAdCallback

import prefs.AdPreferences

import config.AdConfig
import config.AdState

import network.NetworkChecker

class AdsManager(activity: FragmentActivity, forceInit: Boolean, allowLoadOnInit: Boolean, onReady: (() -> Unit)?) {
    companion object {
        /**
         * The shared manager holds an Activity in a static field. getInstance drops it once that
         * activity is finishing or destroyed.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: AdsManager? = null
        /**
         * A process-wide flag. While it is true, showInterstitialAd refuses to show and reports a
         * failure instead.
         */
        var adShowing = false

        /**
         * Only the first call constructs the manager, so forceInit and onReady take effect only
         * then. Later calls return the stored instance and ignore their arguments, until its
         * activity is finishing or destroyed: then a new manager is built for the caller's
         * activity. This path always passes allowLoadOnInit as false.
         */
        fun getInstance(activity: FragmentActivity, forceInit: Boolean = false, onReady: (() -> Unit)? = null): AdsManager {
            // A stale manager is discarded before the null check, so the code below builds a fresh
            // one for the caller's activity.
            if (instance?.activity?.let { it.isFinishing || it.isDestroyed } == true) instance = null
            // The second null check inside the lock on the companion object lets a thread that
            // waited on the lock reuse the manager another thread has just stored.
            return instance ?: synchronized(this) {
                instance ?: AdsManager(activity, forceInit, false, onReady).also { instance = it }
            }
        }

        /**
         * Starts Google Mobile Ads without a completion listener. This is separate from the admob
         * branch of init, which passes AdmobInitListener.
         */
        fun initializeMobileAds(context: Context) {
            MobileAds.initialize(context)
        }

        /**
         * Dispatches on AdConfig.adNetwork. Load results reach the listener objects built around
         * adsManager. Any other network name does nothing, and missing placement or unit ids throw
         * instead of reporting through a listener.
         */
        @JvmStatic
        fun loadRewardedAd(adsManager: AdsManager) {
            // Reset pending rewarded callback
            adsManager.pendingRewardCallback = null

            val adNetwork = AdConfig.adNetwork
            if (!AdConfig.enabled) return

            if (adNetwork.equals("ironsource", ignoreCase = true)) {
                adsManager.ironSourceHelper?.apply {
                    val callback = IronSourceRewardedCallback(adsManager)
                    // Placement must be set and must not be blank or "null"
                    val placementTag = placement
                    // Rejects null, empty, whitespace-only, and the literal text null in any case:
                    // "", "  " and "NULL" all throw.
                    if (placementTag == null || TextUtils.isEmpty(placementTag) || placementTag.isBlank() || placementTag.equals("null", ignoreCase = true)) {
                        throw IllegalStateException("The ad placement tag must be set on rewarded video ad before loadAd is called.")
                    }
                    if (!IronSource.isRewardedVideoAvailable()) {
                        // The listener is registered before loadRewardedVideo, so the load result
                        // reaches IronSourceRewardedCallback. When a video is already available,
                        // no new load is issued.
                        IronSource.setRewardedVideoListener(RewardedListener(callback))
                        IronSource.loadRewardedVideo()
                    } else {
                        activity.resources.getString(R.string.ironsource_no_reward_found)
                    }
                }
            } else if (adNetwork.equals("max", ignoreCase = true)) {
                val rewardedUnitId = AdConfig.maxRewardedUnitId
                // The MAX rewarded object is kept on the manager, and the listener is attached
                // before loadAd so load events are not missed.
                adsManager.rewardedAd = MaxRewardedAd.getInstance(rewardedUnitId, adsManager.activity)
                adsManager.rewardedAd?.setListener(MaxRewardedListener(adsManager))
                adsManager.rewardedAd?.loadAd()
            } else if (adNetwork.equals("unity", ignoreCase = true)) {
                val placement = AdConfig.unityRewardedPlacementId
                // Unity API: UnityAds.load(placement, listener)
                UnityAds.load(placement, UnityRewardedListener(adsManager))
            } else if (adNetwork.equals("admob", ignoreCase = true)) {
                // The listener is assigned before the run block, so both the already-loaded path
                // and the new-load path use this fresh listener.
                adsManager.admobHelper?.rewardedCallback = AdmobRewardedListener(adsManager)
                adsManager.admobHelper?.run {
                    if (TextUtils.isEmpty(rewardedUnitId)) {
                        throw IllegalStateException("The ad unit ID must be set on RewardedVideoUnitId before loadAd is called.")
                    } else if (loadedRewardedAd != null) {
                        rewardedCallback?.showRewarded()
                    } else {
                        // The fixed unit id replaces rewardedUnitId only when isTestMode is set.
                        // The admob branch of init sets it to false.
                        val adUnitID = if (isTestMode) "ca-app-pub-3940256099942544/5224354917" else rewardedUnitId.toString()
                        val adRequest = AdRequest.Builder().build()
                        RewardedAd.load(context, adUnitID, adRequest, AdmobRewardedLoadCallback(this))
                    }
                }
            } else if (adNetwork.equals("fan", ignoreCase = true)) {
                // Skipped without error when facebookHelper is null, for example when the manager
                // was built for another network.
                adsManager.facebookHelper?.loadRewarded(FacebookRewardedCallback(adsManager))
            }
        }
    }

    /**
     * Stored as a plain Activity; only the constructor parameter is typed as FragmentActivity.
     */
    val activity: Activity = activity
    val forceInit: Boolean = forceInit
    val allowLoadOnInit: Boolean = allowLoadOnInit
    val onReady: (() -> Unit)? = onReady
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whatever thread
     * posts it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * WAITING from construction onward when ads are enabled, NONE when they are disabled.
     */
    var initState: AdState = AdState.NONE
    var currentState: AdState = AdState.NONE
    lateinit var consentForm: ConsentForm
    lateinit var consentManager: d1_2
    var pendingAction: Runnable? = null
    var ironSourceHelper: IronSourceHelper? = null
    var admobHelper: AdmobHelper? = null
    var facebookHelper: FacebookHelper? = null
    /**
     * These two are released in destroyAds: the ad through the loader first, then the loader
     * itself.
     */
    var nativeAdLoader: MaxNativeAdLoader? = null
    var nativeAd: MaxAd? = null
    /**
     * Replaced by a new MaxInterstitialAd on each MAX interstitial load.
     */
    var interstitialAd: MaxInterstitialAd? = null
    var rewardedAd: MaxRewardedAd? = null
    var estimatedRevenue: Double = 0.0
    /**
     * Cleared at the start of every loadRewardedAd call.
     */
    var pendingRewardCallback: FullScreenAdLoadCallback? = null

    /**
     * Exactly one network branch runs. If the name matches none of them, initState stays WAITING,
     * no helper is set, and onReady is not called here.
     */
    init {
        if (AdConfig.enabled) {
            initState = AdState.WAITING
            val adNetwork = AdConfig.adNetwork
            if (adNetwork.equals("ironsource", ignoreCase = true)) {
                val appKey = AdConfig.ironSourceAppKey
                // Every IronSource ad type is requested. The loop below turns each into the
                // matching IronSource.AD_UNIT entry in helper.adUnits.
                val adTypes = arrayListOf(IronSourceAdType.BANNER, IronSourceAdType.OFFERWALL, IronSourceAdType.INTERSTITIAL, IronSourceAdType.REWARDED_VIDEO)
                val bannerPlacement = AdConfig.bannerPlacementId
                val interstitialPlacement = AdConfig.interstitialPlacementId
                val listener = IronSourceListener(this)
                val helper = IronSourceHelper(activity)
                helper.appKey = appKey
                helper.placement = bannerPlacement
                helper.interstitialPlacement = interstitialPlacement
                Log.d("BANNER_SIZE", "BANNER")
                helper.bannerSize = ISBannerSize.BANNER
                // These flags are passed to setAdaptersDebug and decide whether integration
                // validation runs after init.
                helper.adaptersDebug = false
                helper.validateIntegration = false
                val adUnits = helper.adUnits
                // Map the requested ad types to IronSource ad units
                for (adType in adTypes) {
                    when (adType) {
                        IronSourceAdType.BANNER -> adUnits.add(IronSource.AD_UNIT.BANNER)
                        IronSourceAdType.INTERSTITIAL -> adUnits.add(IronSource.AD_UNIT.INTERSTITIAL)
                        IronSourceAdType.REWARDED_VIDEO -> adUnits.add(IronSource.AD_UNIT.REWARDED_VIDEO)
                        IronSourceAdType.OFFERWALL -> adUnits.add(IronSource.AD_UNIT.OFFERWALL)
                        else -> {}
                    }
                }
                helper.initListener = listener
                val key = helper.appKey
                // The key check comes before any IronSource call. A missing, blank or "null" key
                // makes the constructor, and so getInstance, throw.
                if (key == null || TextUtils.isEmpty(key) || key.isBlank() || key.equals("null", ignoreCase = true)) {
                    throw IllegalStateException("The ad app key must be set on initialization SDK before load ads is called.")
                }
                IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE")
                val helperActivity = helper.activity
                // The advertiser id is fetched from the SDK and, when it is non-null, also set as
                // the IronSource user id.
                helper.advertiserId = IronSource.getAdvertiserId(helperActivity)
                IronSource.shouldTrackNetworkState(helperActivity, true)
                IronSource.setAdaptersDebug(helper.adaptersDebug)
                IronSource.setOfferwallListener(helper.offerwallListener)
                IronSource.addImpressionDataListener(helper.impressionDataListener)
                helper.advertiserId?.let { IronSource.setUserId(it) }
                // The adUnits list becomes an array so it can be spread into the vararg parameter
                // of IronSource.init.
                val units = helper.adUnits.toTypedArray()
                IronSource.init(helperActivity, helper.appKey, helper, *units)
                if (helper.validateIntegration) {
                    IntegrationHelper.validateIntegration(helperActivity)
                }
                // The helper is stored only after init has been called. If the key check throws,
                // ironSourceHelper stays null.
                ironSourceHelper = helper
            } else if (adNetwork.equals("max", ignoreCase = true)) {
                // The mediation provider is set before initializeSdk. MaxInitListener receives the
                // completion with this manager.
                AppLovinSdk.getInstance(activity).setMediationProvider("max")
                AppLovinSdk.getInstance(activity).initializeSdk(MaxInitListener(this))
            } else if (adNetwork.equals("unity", ignoreCase = true)) {
                // The application context is used, and the third argument turns Unity test mode
                // off.
                UnityAds.initialize(activity.applicationContext, AdConfig.unityGameId, false, UnityInitListener(this))
            } else if (adNetwork.equals("admob", ignoreCase = true)) {
                val testDeviceIds = listOf("B3EEABB8EE11C2BE770B684D95219ECB")
                val bannerUnitId = AdConfig.admobBannerId
                val nativeUnitId = AdConfig.admobNativeId
                val interstitialUnitId = AdConfig.admobInterstitialId
                val rewardedUnitId = AdConfig.admobRewardedId
                val listener = AdmobListener(this)
                val helper = AdmobHelper(activity)
                helper.isTestMode = false
                helper.testDeviceIds = testDeviceIds
                helper.initListener = listener
                helper.adSize = AdSize.BANNER
                helper.bannerUnitId = bannerUnitId
                helper.interstitialUnitId = interstitialUnitId
                helper.rewardedUnitId = rewardedUnitId
                helper.nativeUnitId = nativeUnitId
                // The helper is kept in admobHelper right after initialize is called, without
                // waiting for AdmobInitListener.
                MobileAds.initialize(helper.context, AdmobInitListener(helper))
                admobHelper = helper
            } else if (adNetwork.equals("fan", ignoreCase = true)) {
                val bannerUnitId = AdConfig.fanBannerId
                val interstitialUnitId = AdConfig.fanInterstitialId
                val rewardedUnitId = AdConfig.fanRewardedId
                val settings = FacebookAdSettings()
                // These text colour, size and font settings are passed to the helper as
                // adSettings.
                settings.textColor = Color.parseColor("#2B2B2B")
                settings.textSize = 25.0f
                settings.typeface = ResourcesCompat.getFont(activity, R.font.coconnext_arabic_light)
                val listener = FacebookListener(this)
                val helper = FacebookHelper(activity)
                helper.bannerUnitId = bannerUnitId
                // The native banner reuses the banner unit id; there is no separate native id for
                // this network.
                helper.nativeBannerUnitId = bannerUnitId
                helper.interstitialUnitId = interstitialUnitId
                helper.rewardedUnitId = rewardedUnitId
                helper.isTestMode = false
                helper.adSettings = settings
                helper.initListener = listener
                val initHelper = FacebookInitHelper(helper)
                // The SDK is initialized only if it is not already running. When it is, no
                // FacebookInitCallback is registered on this path.
                if (!AudienceNetworkAds.isInitialized(activity)) {
                    AudienceNetworkAds.buildInitSettings(activity).withInitListener(FacebookInitCallback(initHelper)).initialize()
                }
                facebookHelper = helper
            }
        } else {
            // With ads disabled, onReady runs inside the constructor. At that point getInstance
            // has not yet stored this manager in instance.
            initState = AdState.NONE
            onReady?.invoke()
        }
    }

    /**
     * Forwards the activity resume to IronSource, only when the IronSource helper exists.
     */
    fun onResume() {
        ironSourceHelper?.let { IronSource.onResume(it.activity) }
    }

    /**
     * The pause counterpart of onResume, also only for IronSource.
     */
    fun onPause() {
        ironSourceHelper?.let { IronSource.onPause(it.activity) }
    }

    /**
     * Releases only the IronSource banner, the MAX native ad and its loader, and the Facebook
     * interstitial, rewarded and native views. AdMob views and the MAX interstitial and rewarded
     * objects are not touched here.
     */
    fun destroyAds() {
        ironSourceHelper?.let { helper ->
            helper.bannerLayout?.let { IronSource.destroyBanner(it) }
        }
        // The ad is destroyed through the loader while the loader is still alive; the loader
        // itself is destroyed next.
        nativeAd?.let {
            nativeAdLoader?.destroy(it)
        }
        nativeAdLoader?.destroy()
        // The Facebook interstitial and rewarded references are set to null after destroy, so a
        // later destroyAds skips them.
        facebookHelper?.let { helper ->
            helper.interstitialAd?.let {
                it.destroy()
                helper.interstitialAd = null
            }
            helper.rewardedVideoAd?.let {
                it.destroy()
                helper.rewardedVideoAd = null
            }
            helper.nativeAdView?.let { nativeView ->
                nativeView.mediaView?.destroy()
                nativeView.iconView?.destroy()
                nativeView.nativeAd?.unregisterView()
                nativeView.nativeAd?.destroy()
            }
        }
    }

    // Builds the consent form web view on the main thread and loads the form into it
    fun loadConsentForm(function: () -> Unit) {
        // The same function is handed to both the success and the failure callback.
        val onLoaded = ConsentCallback(this, function)
        val onFailed = ConsentFailureCallback(function)
        val formLoader = x0_2.a(activity).c()
        // Called off the main looper thread, this throws IllegalStateException before any form or
        // web view is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Method must be call on main thread.")
        }
        val request = formLoader.b.get()
        // With no request available, the failure callback gets a c1_2 error with code 3 and the
        // method returns without creating a web view.
        if (request == null) {
            onFailed.onConsentFormLoadFailure(c1_2(3, "No available form can be built.").a())
            return
        }
        val builder = formLoader.a.zzb() as zzas
        builder.zza(request)
        val form = builder.zzb().zza()
        val formFactory = form.e as y_2
        val formClient = formFactory.c.zzb()
        val handler = s0_2.a
        j_2.b(handler)
        val interfaceName = (formFactory.e as d0_2).zzb()
        // The web view is built from the form client, the handler and the interface name, and is
        // attached to the form as form.g.
        val webView = x_2(formClient, handler, interfaceName)
        form.g = webView
        // A transparent background, so only the form content shows.
        webView.setBackgroundColor(Color.TRANSPARENT)
        // JavaScript is enabled because the form content is loaded as HTML into this web view.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = w_2(webView)
        // The pair of callbacks is stored on the form before the HTML load starts, so load events
        // that arrive early still find them.
        form.i.set(o_2(onLoaded, onFailed))
        // The HTML text and its base URL both come from form.d, with the HTML served inline as
        // UTF-8.
        webView.loadDataWithBaseURL(form.d.a, form.d.b, "text/html", "UTF-8", null)
        // m_2(form) is posted to the same handler to run 10 000 ms later.
        handler.postDelayed(m_2(form), 10000L)
    }

    /**
     * Checks in this order: network connection, then the ads-enabled and banner-enabled flags,
     * then a branch per network. Each branch empties adContainerView before adding its view.
     * Missing unit ids throw rather than reaching the callback. An unknown network or a null
     * helper leaves the callback uncalled.
     */
    fun loadBanner(adContainerView: FrameLayout, callback: AdLoadCallback?) {
        if (!NetworkChecker(activity).isConnected()) {
            callback?.onAdNoConnection(activity.getString(R.string.no_network_found_txt))
            return
        }
        if (!AdConfig.enabled || !AdConfig.bannerEnabled) {
            callback?.onAdFailed("Failed to load ad")
            return
        }
        val adNetwork = AdConfig.adNetwork
        if (adNetwork.equals("ironsource", ignoreCase = true)) {
            // The container is cleared before the helper null check, so a null helper leaves it
            // empty with no callback.
            adContainerView.removeAllViews()
            ironSourceHelper?.let { helper ->
                val bannerCallback = IronSourceBannerCallback(callback)
                val placementTag = helper.placement
                if (placementTag == null || TextUtils.isEmpty(placementTag) || placementTag.isBlank() || placementTag.equals("null", ignoreCase = true)) {
                    throw IllegalStateException("The ad placement tag must be set on banner ad before loadAd is called.")
                }
                val layout = IronSource.createBanner(helper.activity, helper.bannerSize)
                helper.bannerLayout = layout
                // The listener is attached through a safe call because createBanner may return
                // null. In that case the let block below is skipped and nothing loads.
                layout?.setBannerListener(IronSourceHelper.BannerListener(bannerCallback))
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                helper.bannerLayout?.let { bannerLayout ->
                    adContainerView.addView(bannerLayout, 0, params)
                    IronSource.loadBanner(bannerLayout, helper.placement)
                }
            }
        } else if (adNetwork.equals("max", ignoreCase = true)) {
            val adUnitId = AdConfig.maxBannerUnitId
            val maxAdView = MaxAdView(adUnitId, activity)
            maxAdView.setListener(MaxBannerListener(callback))
            // The height is 90 dp on tablets and 50 dp otherwise. At a density of 2.0 these give
            // 180 px and 100 px.
            val heightDp = if (AppLovinSdkUtils.isTablet(activity)) 90 else 50
            val heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp)
            val width = FrameLayout.LayoutParams.MATCH_PARENT
            val params = FrameLayout.LayoutParams(width, heightPx)
            params.gravity = Gravity.CENTER
            maxAdView.layoutParams = params
            maxAdView.setBackgroundColor(Color.TRANSPARENT)
            adContainerView.removeAllViews()
            adContainerView.addView(maxAdView)
            maxAdView.loadAd()
        } else if (adNetwork.equals("unity", ignoreCase = true)) {
            val placementId = AdConfig.bannerPlacementId
            // Always a fixed 320×50 size, centred in the container at full width.
            val bannerSize = UnityBannerSize(320, 50)
            val bannerView = BannerView(activity, placementId, bannerSize)
            bannerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
            adContainerView.removeAllViews()
            adContainerView.addView(bannerView)
            // The listener is set after the view is added but before load, so the load result
            // reaches UnityBannerListener.
            bannerView.setListener(UnityBannerListener(callback))
            bannerView.load()
        } else if (adNetwork.equals("admob", ignoreCase = true)) {
            admobHelper?.let { helper ->
                val bannerCallback = AdmobBannerCallback(callback)
                if (TextUtils.isEmpty(helper.bannerUnitId)) {
                    throw IllegalStateException("The ad unit ID must be set on AdViewUnitId before loadAd is called.")
                }
                // A new AdView is created on every call and replaces the one previously kept in
                // helper.adView.
                helper.adView = AdView(helper.context)
                // The fixed unit id replaces bannerUnitId only when isTestMode is set.
                val adUnitID = if (helper.isTestMode) "ca-app-pub-3940256099942544/6300978111" else helper.bannerUnitId.toString()
                val adView = helper.adView
                if (adView != null) {
                    adView.id = R.id.gnt_view_banner_id
                    adView.adUnitId = adUnitID
                    adView.setAdSize(helper.adSize)
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    adView.layoutParams = params
                    adView.adListener = AdmobBannerAdListener(bannerCallback)
                    adContainerView.removeAllViews()
                    adContainerView.addView(adView)
                    adView.loadAd(AdRequest.Builder().build())
                }
            }
        } else if (adNetwork.equals("fan", ignoreCase = true)) {
            facebookHelper?.let { helper ->
                val bannerCallback = FacebookBannerCallback(callback)
                val unitId = helper.bannerUnitId
                if (unitId == null || TextUtils.isEmpty(unitId) || unitId.isBlank() || unitId.equals("null", ignoreCase = true)) {
                    throw IllegalStateException("The ad unit ID must be set on BannerUnitId before loadAd is called.")
                }
                val adListener = FacebookBannerLoader(bannerCallback)
                // The id passed to the Facebook view comes from formatPlacementId with the
                // template string, not straight from bannerUnitId.
                val placementId = helper.formatPlacementId(helper.bannerUnitId.toString(), "IMG_16_9_LINK#%1s")
                val fanAdView = com.facebook.ads.AdView(helper.context, placementId, helper.bannerSize)
                adContainerView.removeAllViews()
                adContainerView.addView(fanAdView)
                // The listener is attached through the load config, the way the Audience Network
                // AdView takes it.
                fanAdView.loadAd(fanAdView.buildLoadAdConfig().withAdListener(adListener).build())
            }
        }
    }

    /**
     * Checks no connection or enabled flags; callers must do that. Each network's listener
     * receives this manager, and an unknown network name does nothing.
     */
    fun loadInterstitialAd() {
        val adNetwork = AdConfig.adNetwork
        if (adNetwork.equals("ironsource", ignoreCase = true)) {
            ironSourceHelper?.run {
                this.loadInterstitial(IronSourceInterstitialCallback(this@AdsManager))
            }
        } else if (adNetwork.equals("max", ignoreCase = true)) {
            val interstitialAdUnitId = AdConfig.maxInterstitialUnitId
            interstitialAd = MaxInterstitialAd(interstitialAdUnitId, activity)
            interstitialAd?.setListener(MaxInterstitialListener(this))
            interstitialAd?.loadAd()
        } else if (adNetwork.equals("unity", ignoreCase = true)) {
            val interstitialPlacementId = AdConfig.unityInterstitialPlacementId
            // Unity API: UnityAds.load(placement, listener)
            UnityAds.load(interstitialPlacementId, UnityInterstitialListener(this))
        } else if (adNetwork.equals("admob", ignoreCase = true)) {
            // The callback is set before loadInterstitial, so the helper reports this load to
            // AdmobInterstitialListener.
            admobHelper?.interstitialCallback = AdmobInterstitialListener(this)
            admobHelper?.loadInterstitial()
        } else if (adNetwork.equals("fan", ignoreCase = true)) {
            facebookHelper?.run {
                this.loadInterstitial(FacebookInterstitialCallback(this@AdsManager))
            }
        }
    }

    /**
     * The activity parameter shadows the field. The field (this.activity) is used for the network
     * check and preferences, while the parameter goes only to ShowInterstitialTask.
     */
    fun showInterstitialAd(activity: AppCompatActivity, adShowCallback: FullScreenAdCallback?) {
        if (!NetworkChecker(this.activity).isConnected()) {
            adShowCallback?.onAdNoConnection(this.activity.getString(R.string.no_network_found_txt))
            return
        }

        val frequencyPreferences = AdPreferences(this.activity)
        // The stored counter defaults to 1 when the key is absent. It is read before the enabled
        // checks below.
        val frequency = frequencyPreferences.preferences.value.getInt(frequencyPreferences.frequencyKey, 1)

        // Disabled ads, disabled interstitials and an ad already showing all report the same
        // "Failed to load ad" message.
        if (!AdConfig.enabled || !AdConfig.interstitialEnabled || adShowing) {
            adShowCallback?.onAdFailedToShowFullScreenContent("Failed to load ad")
            return
        }

        // Reset the frequency to 1 if it is >= the interstitialFrequency
        if (frequency >= AdConfig.interstitialFrequency) {
            val adPreferences = AdPreferences(this.activity)
            val editor = adPreferences.preferences.value.edit()
            editor.putInt(adPreferences.frequencyKey, 1)
            editor.apply()
        }

        // The task gets the caller's activity and callback. It runs only after this method
        // returns, once the main handler processes the posted runnable.
        val showTask = ShowInterstitialTask(this, activity, adShowCallback)

        // Always use main handler to execute UI
        mainHandler.post(ShowInterstitialRunnable(this, showTask, adShowCallback))
    }
}
