// Stand-in for Facebook Audience Network: Ad, AdError, AdListener and AdSize.
package com.facebook.ads

interface Ad {
    fun destroy()
}

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, error: AdError)

    fun onAdLoaded(ad: Ad)
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}
