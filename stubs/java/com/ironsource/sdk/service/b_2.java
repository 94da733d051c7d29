// Stand-in for the IronSource SDK: the device's connection type ("wifi", "cellular", "other" or "none").
package com.ironsource.sdk.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class b_2 {
    public static String a(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "cellular" : "other";
    }
}
