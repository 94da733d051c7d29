// Stand-in for the AppLovin MAX SDK: the SDK instance and its initialisation, reported on the
// main looper. No network is reached.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }
}
