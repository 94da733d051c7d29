/*
 * Hands the application to ContextProvider; this must run before any ContextProvider.getContext
 * call.
 */
package helpers

import android.app.Application

object AppSetup {

    fun initialize(app: Application) {
        ContextProvider.setContext(app)
    }
}
