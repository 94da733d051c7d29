/*
 * Shows long plain toasts and opens URLs in whatever app handles them; open falls back to showing
 * the URL as a toast.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object AdMessages {

    fun show(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Opens a link in the app that handles it; without one, the link is shown as a message.
     */
    fun open(context: Context, url: String?) {
        try {
            // NEW_TASK lets this start from any Context, including one that is not an activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            show(context, url)
        }
    }
}
