// Stand-in for Google User Messaging Platform: FormError (codes 1 internal, 2 internet, 3 invalid operation, 4 time out).
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
