// Stand-in for the AppLovin MAX SDK: a full-screen interstitial. It loads and shows as the app-open
// stand-in does: a show of a loaded ad reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxAppOpenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
