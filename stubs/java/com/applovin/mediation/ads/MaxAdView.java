// Stand-in for the AppLovin MAX SDK: the banner view, a plain box with the word "Ad" once loaded.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fill depends only on connectivity here; the real view requests a creative over the
        // network.
        MaxLoads.load(getContext(), adUnitId, listener, () -> {
            removeAllViews();
            TextView box = new TextView(getContext());
            box.setText("Ad");
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(Color.LTGRAY);
            box.setTextColor(Color.DKGRAY);
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }
}
