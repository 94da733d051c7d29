// Stand-in for the AppLovin MAX SDK: the native ad loader. It loads nothing and holds no
// resources, so destroying it or its ads has nothing to release.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
