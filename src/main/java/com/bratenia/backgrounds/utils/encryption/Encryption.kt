/*
 * Holds the Callback type, which delivers an asynchronous result as a value or as an exception.
 */
package com.bratenia.backgrounds.utils.encryption

interface Encryption {

    interface Callback {
        fun onSuccess(value: String?)

        fun onError(e: Exception?)
    }
}
