// Stand-in for Google User Messaging Platform: ConsentForm (a loaded consent form).
package com.google.android.ump

/**
 * Empty, unlike the UMP ConsentForm, which has a show method.
 */
interface ConsentForm
