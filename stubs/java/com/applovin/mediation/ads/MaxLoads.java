// Stand-in for the AppLovin MAX SDK: what its ad classes share. A load succeeds online and fails
// offline; every callback is posted to the main looper. No network is reached.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

final class MaxLoads {

    private static final Handler main = new Handler(Looper.getMainLooper());

    private MaxLoads() {
    }

    static void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Returns the loaded ad, or null when offline; onLoaded runs before the listener hears of it. */
    @SuppressWarnings("deprecation")
    static MaxAd load(Context context, String adUnitId, MaxAdListener listener, Runnable onLoaded) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        MaxAd ad = info != null && info.isConnected() ? new MaxAd(adUnitId) : null;
        post(() -> {
            if (ad != null && onLoaded != null) onLoaded.run();
            if (listener == null) return;
            if (ad != null) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network connection"));
        });
        return ad;
    }
}
