/*
 * Drops repeat taps on a view inside a fixed window. The last accepted time is kept per view in a
 * map shared by every instance, so a fresh ClickHandler made for each click still sees it.
 */
package handlers

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Debounces clicks: [handle] runs its action unless the same view was handled less than
 * [INTERVAL_MS] ago.
 */
class ClickHandler(private val view: View) {

    fun handle(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        val last = lastHandled[view]
        // Example: accepted at 1000 ms, tapped at 1300 ms gives 300 < 500, so the tap is dropped;
        // a tap at 1600 runs, because dropped taps never update the stored time.
        if (last != null && now - last < INTERVAL_MS) return
        lastHandled[view] = now
        action()
    }

    companion object {
        const val INTERVAL_MS = 500L

        /**
         * Weak keys let a view drop out of the map once nothing else holds it.
         */
        private val lastHandled = WeakHashMap<View, Long>()

        /**
         * Makes [view] take the taps that reach it (so they don't fall through to the views under
         * it) through the debounce.
         */
        @JvmStatic
        fun attach(view: View?) {
            // Each click builds a new handler with an empty action, so an accepted tap only
            // records its time; a null view gets no listener.
            view?.setOnClickListener { ClickHandler(it).handle { } }
        }
    }
}
