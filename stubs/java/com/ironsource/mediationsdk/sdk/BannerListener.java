// Stand-in for the IronSource mediation SDK: the outcome of IronSource.loadBanner.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * The SDK's listener also has click and screen callbacks.
 */
public interface BannerListener {

    void onBannerAdLoaded();

    void onBannerAdLoadFailed(IronSourceError error);
}
