// Stand-in for Google User Messaging Platform (internal): thread checks.
package b5

import android.os.Handler
import android.os.Looper

object j_2 {
    /** Throws unless the caller runs on the handler's thread. */
    @JvmStatic
    fun b(handler: Handler) {
        check(handler.looper == Looper.myLooper()) { "Must be called on the handler's thread." }
    }
}
