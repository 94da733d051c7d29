// Stand-in for Facebook Audience Network: NativeAd and MediaView (only what the ads manager releases).
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

class NativeAd(context: Context, placementId: String) : Ad {
    var isAdInvalidated = false
        private set

    fun unregisterView() {}

    override fun destroy() {
        isAdInvalidated = true
    }
}

class MediaView(context: Context) : FrameLayout(context) {
    fun destroy() {
        removeAllViews()
    }
}
