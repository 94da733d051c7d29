/*
 * Checks that CallbackTask, once run, reports the active network's type to its callback as a
 * lowercase string.
 */
package app.task

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {

    @Test
    fun runHandsTheConnectionTypeToTheCallback() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The shadowed ConnectivityManager reports a connected Wi-Fi network, so the expected
        // value is "wifi".
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        )
        var value: String? = null
        // The assert right after run passes only if the callback was called before run returned.
        CallbackTask(context) { value = it }.run()
        assertEquals("wifi", value)
    }
}
