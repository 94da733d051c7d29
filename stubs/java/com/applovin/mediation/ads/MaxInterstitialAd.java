// Stand-in for the AppLovin MAX SDK: a full-screen interstitial. A show of a loaded ad reports
// displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadedAd = MaxLoads.load(activity, adUnitId, listener, null);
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
