// Stand-in for Google User Messaging Platform (internal): the consent form loader, form, web view and callbacks.
package o3

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.gms.internal.consent_sdk.zzas
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference

/** Supplies a value when asked. */
fun interface h_2<T> {
    fun zzb(): T
}

/** The consent component of an app. */
class x0_2 private constructor(context: Context) {
    private val loader = b1_2(context)

    fun c(): b1_2 = loader

    companion object {
        private val components = WeakHashMap<Context, x0_2>()

        @JvmStatic
        fun a(context: Context): x0_2 = synchronized(components) {
            components.getOrPut(context.applicationContext) { x0_2(context.applicationContext) }
        }
    }
}

/** Requests consent info: the form it gets back becomes the loader's pending request. */
class d1_2(private val context: Context) {
    fun a(request: e1_2) {
        x0_2.a(context).c().b.set(request)
    }
}

/** Form loader: a builder source and the pending form request (none until consent info is requested). */
class b1_2(context: Context) {
    val a: h_2<Any> = h_2 { zzas(context) }
    val b = AtomicReference<e1_2?>()
}

/** A form request: base URL and HTML. */
class e1_2(val a: String, val b: String)

class a1_2(private val context: Context, private val request: e1_2) {
    fun zza(): v_2 = v_2(context, request)
}

/** A consent form being loaded into its web view. */
class v_2(context: Context, val d: e1_2) : ConsentForm {
    val e: Any = y_2(context, this)
    lateinit var g: x_2
    val i = AtomicReference<o_2?>()
}

class y_2(context: Context, form: v_2) {
    val c: h_2<k_2> = h_2 { k_2(context, form) }
    val e: Any = d0_2()
}

/** The name the form page reaches its client by. */
class d0_2 : h_2<String> {
    override fun zzb(): String = "UMP_messagePresenter"
}

/** The form page's client: reports the form ready. */
class k_2(val context: Context, private val form: v_2) {
    @JavascriptInterface
    fun a() {
        form.i.getAndSet(null)?.a(form)
    }
}

@SuppressLint("ViewConstructor", "JavascriptInterface")
class x_2(val a: k_2, val b: Handler, c: String) : WebView(a.context) {
    init {
        addJavascriptInterface(a, c)
    }
}

class w_2(private val webView: x_2) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        webView.b.post { webView.a.a() }
    }
}

/** The load listeners; the first outcome wins. */
class o_2(
    private val success: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    private val failure: UserMessagingPlatform.OnConsentFormLoadFailureListener,
) {
    fun a(form: ConsentForm) = success.onConsentFormLoadSuccess(form)

    fun b(error: FormError) = failure.onConsentFormLoadFailure(error)
}

/** Load time-out. */
class m_2(private val form: v_2) : Runnable {
    override fun run() {
        form.i.getAndSet(null)?.b(c1_2(4, "Web view timed out.").a())
    }
}

class c1_2(private val code: Int, private val message: String) {
    fun a(): FormError = FormError(code, message)
}

object s0_2 {
    @JvmField
    val a = Handler(Looper.getMainLooper())
}
