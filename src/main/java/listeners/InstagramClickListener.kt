/*
 * Builds the profile address from ad.username and opens it using the context of the view given at
 * construction, not the clicked view.
 */
package listeners

import android.view.View

import model.InstagramAd

import utils.AdMessages

/**
 * Opens the advertised Instagram profile.
 */
class InstagramClickListener(private val view: View, private val ad: InstagramAd) : View.OnClickListener {

    override fun onClick(v: View?) {
        AdMessages.open(view.context, "https://www.instagram.com/${ad.username}")
    }
}
