// Stand-in for Google User Messaging Platform: the consent form load listeners.
package com.google.android.ump

/**
 * Has only the listeners, not the UMP static calls such as loadConsentForm.
 */
object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}
