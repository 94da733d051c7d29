// Stand-in for the IronSource mediation SDK: the static calls the ads manager makes. No network is
// reached: online a load succeeds, offline it fails; a show ends in "shown, then dismissed".
// Every callback is posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Only stored here; nothing reads metaData, while the SDK hands meta data on to its mediation
 * adapters.
 */
public final class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER, NATIVE_AD }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, String> metaData = new HashMap<>();
    private static Context context;
    private static String userId;
    private static OfferwallListener offerwallListener;
    private static ImpressionDataListener impressionDataListener;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /** No advertising-id provider here, so no id comes back. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    /**
     * Empty here, as are setAdaptersDebug, onResume and onPause, which the SDK uses for network
     * tracking, adapter logs and the activity lifecycle.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    /**
     * Replaces any earlier listener, unlike the SDK, which keeps several; none is ever called
     * here.
     */
    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListener = listener;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** Starts a new session: nothing is loaded until the units load again. */
    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        // appKey and adUnits are ignored: init always completes and keeps only the application
        // context.
        context = activity.getApplicationContext();
        interstitialReady = false;
        rewardedVideoAvailable = false;
        main.post(listener::onInitializationComplete);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout, String placementName) {
        boolean online = isOnline(layout.getContext());
        main.post(() -> layout.onLoadResult(online ? null : noConnection()));
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroy();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        InterstitialListener listener = interstitialListener;
        IronSourceError error = loadError();
        interstitialReady = error == null;
        if (listener == null) return;
        main.post(() -> {
            if (error == null) listener.onInterstitialAdReady();
            else listener.onInterstitialAdLoadFailed(error);
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * placementName is ignored, and a ready ad opens and closes at once with no show-succeeded
     * call, unlike the SDK.
     */
    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        boolean ready = interstitialReady;
        interstitialReady = false;
        if (listener == null) return;
        main.post(() -> {
            if (!ready) {
                listener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        RewardedVideoListener listener = rewardedVideoListener;
        rewardedVideoAvailable = loadError() == null;
        boolean available = rewardedVideoAvailable;
        if (listener != null) main.post(() -> listener.onRewardedVideoAvailabilityChanged(available));
    }

    private static IronSourceError loadError() {
        if (context == null) {
            return new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "init() must be called before load");
        }
        return isOnline(context) ? null : noConnection();
    }

    private static IronSourceError noConnection() {
        return new IronSourceError(IronSourceError.ERROR_NO_INTERNET_CONNECTION, "No internet connection");
    }

    @SuppressWarnings("deprecation")
    private static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
