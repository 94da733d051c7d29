/*
 * Writes one error-level log line that pairs the device's SDK level and package name with the
 * values Config expects; it only logs and leaves the exit to its caller.
 */
package helpers

import android.app.Activity
import android.os.Build
import android.util.Log
import com.bratenia.backgrounds.utils.encryption.Config

/**
 * Logs why the device check failed, just before the app closes.
 */
object ExitHelper {

    fun report(activity: Activity) {
        Log.e(
            "ExitHelper",
            "Device check failed: SDK ${Build.VERSION.SDK_INT} (needs ${Config.MIN_SDK}), " +
                "package ${activity.packageName} (expected ${Config.appPackage})"
        )
    }
}
