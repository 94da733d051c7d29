// Stand-in for the Unity Ads SDK: the banner view, a plain box with the word "Ad" once loaded.
// Online the load succeeds, offline it fails; the outcome is posted to the main looper.
package com.unity3d.services.banners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    /**
     * Unity Ads' listener also has click and left-application callbacks.
     */
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);
    }

    private final UnityBannerSize size;
    private IListener listener;

    /**
     * placementId is ignored, so every placement loads the same box.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void load() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                TextView box = new TextView(getContext());
                box.setText("Ad");
                box.setGravity(Gravity.CENTER);
                box.setBackgroundColor(Color.LTGRAY);
                box.setTextColor(Color.DKGRAY);
                addView(box, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density), Gravity.CENTER));
            }
            if (listener == null) return;
            if (online) listener.onBannerLoaded(this);
            else listener.onBannerFailedToLoad(this, new BannerErrorInfo("No network connection"));
        });
    }
}
