/*
 * Shows a server or request error on a HandlingErrorsView.
 */
package com.bratenia.backgrounds.utils.server.retrofit.handling

import com.bratenia.backgrounds.ui.views.HandlingErrorsView

object HandlingErrors {

    /**
     * Shows [view] with the server's or the caller's [message], or with [code] when there is none.
     */
    @JvmStatic
    fun setError(view: HandlingErrorsView?, code: String?, message: String?) {
        // message takes precedence over code, and when both are null an empty string is shown; a
        // null view does nothing.
        view?.showError(message ?: code ?: "")
    }
}
