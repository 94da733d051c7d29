// Stand-in for Google Mobile Ads: AdListener (banner events).
package com.google.android.gms.ads

abstract class AdListener {
    /**
     * Load events only; the real class also reports opened, closed, clicked and impression.
     */
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
