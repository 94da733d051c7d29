/*
 * Holds one context for the process; setContext must run first, because reading the lateinit field
 * earlier throws UninitializedPropertyAccessException.
 */
package helpers

import android.content.Context

/**
 * The application context, for code that has no context of its own. Filled by AppSetup.
 */
object ContextProvider {
    private lateinit var context: Context

    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun getContext(): Context = context
}
