/*
 * Logs the error code and message, then calls function anyway so the caller's flow continues after
 * a failure; manager.consentForm is not touched here.
 */
package listeners

import android.util.Log
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * A consent form that could not load: logged, then the caller's function runs all the same.
 */
class ConsentFailureCallback(private val function: () -> Unit) : UserMessagingPlatform.OnConsentFormLoadFailureListener {

    override fun onConsentFormLoadFailure(error: FormError) {
        Log.w("ConsentForm", "Load failed (${error.errorCode}): ${error.message}")
        function()
    }
}
