/*
 * Checks three helpers: number abbreviation with a unit suffix, MIME type from a URL's file
 * extension, and a download to port 1 of localhost that the test expects to fail. The loop idles
 * the main looper until a listener callback sets the result or ten seconds pass.
 */
package com.bratenia.backgrounds.utils

import org.robolectric.RuntimeEnvironment
import android.os.Environment
import com.bratenia.backgrounds.utils.storage.StorageUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun formatedNumberCutsToOneDecimalWithUnit() {
        // Below a thousand the digits stay; from 1000 up the value is cut, not rounded, to one
        // decimal, so 999999 reads 999.9K, and a zero decimal is dropped as in 1K and 2B.
        assertEquals("999", Utils.getFormatedNumber(999))
        assertEquals("1K", Utils.getFormatedNumber(1000))
        assertEquals("1.5K", Utils.getFormatedNumber(1500))
        assertEquals("999.9K", Utils.getFormatedNumber(999_999))
        assertEquals("1.2M", Utils.getFormatedNumber(1_234_567))
        assertEquals("2B", Utils.getFormatedNumber(2_000_000_000))
    }

    @Test
    fun fileMimeTypeComesFromTheExtension() {
        assertEquals("image/png", Utils.getFileMineType("http://host/images/a.b/wp01.PNG?size=2"))
        assertEquals("image/jpeg", Utils.getFileMineType("http://host/wp.jpg"))
        assertEquals("image/*", Utils.getFileMineType("http://host.com/images/wp"))
    }

    @Test
    fun failedDownloadReportsFailureAndLeavesNoFile() {
        val app = RuntimeEnvironment.getApplication()
        var result = ""
        StorageUtil.getInstance(app).download("http://localhost:1/wp01.png", "Nature", object : StorageUtil.OnDownloadListener {
            override fun onDownloadFileSuccess() { result = "success" }
            override fun onDownloadFileExists() { result = "exists" }
            override fun onDownloadFileFailure() { result = "failure" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertEquals("failure", result)
        assertEquals(0, File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Nature").list()?.size ?: 0)
    }
}
