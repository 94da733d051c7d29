/*
 * Answers every decryption request through Encryption.Callback with an error, never with a value.
 */
package com.bratenia.backgrounds.utils.encryption

import android.os.Handler
import android.os.Looper
import java.security.GeneralSecurityException

/**
 * No key is shipped with the app, so nothing can be decrypted: every request reports onError on
 * the main thread. The server address comes from the server_url setting instead.
 */
object AESHelper {

    /**
     * Posting to the main looper makes the error arrive after decryptAsync has returned, even when
     * it is called on the main thread; the message carries only the text's length.
     */
    fun decryptAsync(text: String, callback: Encryption.Callback) {
        Handler(Looper.getMainLooper()).post {
            callback.onError(GeneralSecurityException("No decryption key for a ${text.length}-character value"))
        }
    }
}
