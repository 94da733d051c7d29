/*
 * Passes the MobileAds initialization result on to the helper's initListener. The listener is read
 * at completion time, so it can still be set after init starts; the status itself is ignored.
 */
package admob

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * MobileAds init completion, passed on to the helper's init listener.
 */
class AdmobInitListener(private val helper: AdmobHelper) : OnInitializationCompleteListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        helper.initListener?.onInitialized()
    }
}
