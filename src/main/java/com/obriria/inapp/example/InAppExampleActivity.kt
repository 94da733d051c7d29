/*
 * Runs two requests on one RetrofitClient when the activity is created. getInAppAd fills the
 * native and Instagram-style views. getInApps fills the recommended-app view through appsListener.
 * Both answer on the main thread, where a failure of either is shown with AdMessages. Relative
 * image links are resolved against Constants.serverURL by link before any view receives them.
 */
package com.obriria.inapp.example

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.utils.Constants
import com.obriria.inapp.InAppRecommended
import com.obriria.inapp.client.RetrofitClient
import com.obriria.inapp.listener.InAppListAppsListener
import com.obriria.inapp.view.InAppNativeAdView

import listeners.NativeClickListener

import model.InAppAd
import model.InAppIndex

import okhttp3.HttpUrl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import utils.AdMessages

/**
 * Example of the in-app views: the views come from XML attributes and are filled from the in-app
 * folder that RetrofitClient reads from the server at Constants.serverURL.
 */
class InAppExampleActivity : AppCompatActivity() {

    /**
     * These are passed in this order as the three arguments of both RetrofitClient requests.
     */
    companion object {
        const val OWNER = "demo-dev"
        const val REPO = "promo-apps"
        const val PATH = "inapp"
    }

    /**
     * Set in onCreate before either request starts, so appsListener can use it when results
     * arrive.
     */
    private lateinit var recommended: InAppRecommended

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapp_example)
        recommended = findViewById(R.id.inapp_example_recommended)
        val nativeView = findViewById<InAppNativeAdView>(R.id.inapp_example_native)
        val instagramView = findViewById<InAppNativeAdView>(R.id.inapp_example_instagram)

        val client = Retrofit.Builder()
            .baseUrl(Constants.serverURL)
            .addConverterFactory(GsonConverterFactory.create())
            // Retrofit picks the main thread only on a Dalvik VM; the views are filled there on any VM.
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()
            .create(RetrofitClient::class.java)

        client.getInAppAd(OWNER, REPO, PATH).enqueue(object : Callback<InAppIndex> {
            override fun onResponse(call: Call<InAppIndex>, response: Response<InAppIndex>) {
                // A response without a body, such as a non-2xx status, goes to onFailure carrying
                // its HTTP code.
                val index = response.body() ?: return onFailure(call, Exception("HTTP ${response.code()}"))
                // The copies carry absolute image links; when a section is missing, null is passed
                // to the binder.
                InAppNativeAdView.bindNative(nativeView, index.native?.let { it.copy(iconUrl = link(it.iconUrl), imageUrl = link(it.imageUrl)) })
                InAppNativeAdView.bindInstagram(instagramView, index.instagram?.let { it.copy(avatarUrl = link(it.avatarUrl)) })
            }

            override fun onFailure(call: Call<InAppIndex>, t: Throwable) {
                AdMessages.show(this@InAppExampleActivity, t.message)
            }
        })

        client.getInApps(OWNER, REPO, PATH).enqueue(object : Callback<List<InAppAd>> {
            override fun onResponse(call: Call<List<InAppAd>>, response: Response<List<InAppAd>>) {
                val apps = response.body()
                // A response without a body is reported as a failure with its HTTP status code.
                if (apps != null) appsListener.onResponse(apps) else appsListener.onFailure("HTTP ${response.code()}")
            }

            override fun onFailure(call: Call<List<InAppAd>>, t: Throwable) {
                appsListener.onFailure(t.message)
            }
        })
    }

    /**
     * This is initialised when the activity is constructed, before onCreate, so it exists when the
     * getInApps callback calls it.
     */
    private val appsListener = object : InAppListAppsListener {
        override fun onResponse(apps: List<InAppAd>) {
            // Only the first app is shown; an empty list leaves the view unchanged.
            val app = apps.firstOrNull() ?: return
            recommended.setName(app.headline)
            recommended.setDeveloper(app.developer)
            recommended.setPrice(app.price)
            // A missing install count shows as 0, and a missing star rating on the next line shows
            // as 0f.
            recommended.setInstalls(app.installs ?: 0L)
            recommended.setReview(app.stars?.toFloat() ?: 0f)
            recommended.setCallToAction(app.callToAction)
            recommended.setOnCallToActionClickListener(NativeClickListener(recommended, app))
            recommended.setIcon(link(app.iconUrl))
            recommended.setAnimation(false)
        }

        override fun onFailure(message: String?) {
            AdMessages.show(this@InAppExampleActivity, message)
        }
    }

    /** Image links in the folder's files are relative to the server. */
    private fun link(url: String?): String? = url?.let { HttpUrl.get(Constants.serverURL).resolve(it)?.toString() }
}
