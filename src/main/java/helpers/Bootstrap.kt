/*
 * Derives every server address in Constants from one string resource, stripping all trailing
 * slashes first so each appended path joins with a single slash.
 */
package helpers

import android.app.Application
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.utils.Constants

/**
 * Sets the server addresses from the server_url setting, built as SplashActivity builds them.
 */
object Bootstrap {

    fun start(app: Application) {
        val value = app.getString(R.string.server_url).trimEnd('/')
        Constants.serverURL = value
        Constants.apiURL = "$value/wp/api/v3/"
        Constants.OUR_WEBSITE_URL = value
        // Constants.defaultQuery is read at this call, so the policy addresses keep whatever value
        // it has now.
        Constants.PRIVACY_POLICY_URL =
            "$value/wp/cpanel/privacy_policy.php${Constants.defaultQuery}&platform=android&bg_color=000000&text_color=FFFFFF"
        Constants.TERMS_AND_SERVICE_URL =
            "$value/wp/cpanel/dcma_policy.php${Constants.defaultQuery}&platform=android&bg_color=000000&text_color=FFFFFF"
    }
}
