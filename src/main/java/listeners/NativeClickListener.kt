/*
 * Opens ad.clickUrl through AdMessages, using the context of the view given at construction.
 */
package listeners

import android.view.View

import model.InAppAd

import utils.AdMessages

/**
 * Opens the ad's click URL.
 */
class NativeClickListener(private val view: View, private val ad: InAppAd) : View.OnClickListener {

    override fun onClick(v: View?) {
        AdMessages.open(view.context, ad.clickUrl)
    }
}
