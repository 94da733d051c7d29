// Stand-in for Google Mobile Ads: AdLoadCallback (full-screen ad loads).
package com.google.android.gms.ads

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
