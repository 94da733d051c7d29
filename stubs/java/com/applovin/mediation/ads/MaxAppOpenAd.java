// Stand-in for the AppLovin MAX SDK: an app-open ad. A show of a loaded ad reports displayed, then
// hidden; showing with nothing loaded reports a display failure.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {

    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Online, isReady turns true on return, before onAdLoaded; the real SDK reports ready only
        // once loading finishes.
        loadedAd = MaxLoads.load(context, adUnitId, listener, null);
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        MaxAdListener target = listener;
        loadedAd = null;
        if (target == null) return;
        MaxLoads.post(() -> {
            if (ad == null) {
                target.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(MaxError.NOT_READY, "Ad is not ready"));
                return;
            }
            target.onAdDisplayed(ad);
            target.onAdHidden(ad);
        });
    }
}
