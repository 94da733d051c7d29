// Stand-in for the IronSource mediation SDK: the banner view, a plain box with the word "Ad"
// once loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private BannerListener bannerListener;
    private boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size == null ? ISBannerSize.BANNER : size;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * On success this draws a grey Ad box of size times density pixels, e.g. 320×50 dp at density
     * 2 gives 640×100, instead of an ad from a network.
     */
    void onLoadResult(IronSourceError error) {
        if (destroyed) return;
        if (error == null) {
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            TextView box = new TextView(getContext());
            box.setText("Ad");
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(Color.LTGRAY);
            box.setTextColor(Color.DKGRAY);
            addView(box, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density), Gravity.CENTER));
        }
        if (bannerListener == null) return;
        if (error == null) bannerListener.onBannerAdLoaded();
        else bannerListener.onBannerAdLoadFailed(error);
    }

    void destroy() {
        destroyed = true;
        bannerListener = null;
        removeAllViews();
    }
}
