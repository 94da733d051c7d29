// Stand-in for the Unity Ads SDK: initialize, load and show. No network is reached: online a load
// succeeds, offline it fails; a show of a loaded placement reports start, then complete. Every
// callback is posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    /**
     * Each enum holds fewer values than in Unity Ads, so states such as SKIPPED or NO_CONNECTION
     * never occur.
     */
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static Context context;

    private UnityAds() {
    }

    /**
     * testMode is ignored; only a blank gameId fails.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        boolean valid = gameId != null && !gameId.trim().isEmpty();
        if (valid) UnityAds.context = context.getApplicationContext();
        if (listener == null) return;
        main.post(() -> {
            if (valid) listener.onInitializationComplete();
            else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Unity Ads game id is empty");
        });
    }

    @SuppressWarnings("deprecation")
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        UnityAdsLoadError error = null;
        String message = null;
        if (context == null) {
            error = UnityAdsLoadError.INITIALIZE_FAILED;
            message = "Unity Ads is not initialized";
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                error = UnityAdsLoadError.NO_FILL;
                message = "No network connection";
            }
        }
        if (error == null) loaded.add(placementId);
        UnityAdsLoadError failure = error;
        String failureMessage = message;
        if (listener == null) return;
        main.post(() -> {
            if (failure == null) listener.onUnityAdsAdLoaded(placementId);
            else listener.onUnityAdsFailedToLoad(placementId, failure, failureMessage);
        });
    }

    /**
     * activity is ignored, and a loaded placement always completes at once, never skipped.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        boolean ready = loaded.remove(placementId);
        if (listener == null) return;
        main.post(() -> {
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
