/*
 * Stores the loaded form on manager.consentForm before calling function, so function can already
 * read the form from the manager.
 */
package listeners

import com.garlevan.adsmanager.AdsManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

/**
 * A loaded consent form: kept on the manager, then the caller's function runs.
 */
class ConsentCallback(
    private val manager: AdsManager,
    private val function: () -> Unit,
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        manager.consentForm = form
        function()
    }
}
