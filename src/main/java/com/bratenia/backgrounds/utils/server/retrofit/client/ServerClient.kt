/*
 * Routes every request through a Retrofit Api that has just two endpoints, get and post, which
 * return raw JSON. send checks connectivity, enqueues the call, classifies the response and only
 * then decodes the body with Gson into the caller's class. The public methods only choose a path
 * and its parameters. The Retrofit instance and its base URL are cached in shared state that only
 * the synchronized api() touches.
 */
package com.bratenia.backgrounds.utils.server.retrofit.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bratenia.backgrounds.ui.enums.WPStatsIncrementType
import com.bratenia.backgrounds.ui.enums.WPStatsItemType
import com.bratenia.backgrounds.utils.Constants
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPEvent
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPublisher
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import network.NetworkChecker
import responses.AudienceResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import java.util.Locale

/**
 * Calls the wallpaper API at Constants.apiURL. Every call ends in one result on the main thread:
 * offline, a transport error or a non-2xx status give failure(message); a wallpaper page carrying
 * the server's code/error is a success the caller shows; other answers with an error fail with it.
 */
object ServerClient {

    /**
     * Both endpoints return a JsonElement, so send can inspect an "error" field before deciding on
     * a target type. encoded = true keeps slashes in a GET path, so "publisher/7" is sent as two
     * segments rather than as "publisher%2F7".
     */
    internal interface Api {
        @GET("{path}")
        fun get(@Path("path", encoded = true) path: String, @QueryMap query: Map<String, String>): Call<JsonElement>

        @FormUrlEncoded
        @POST("{path}")
        fun post(@Path("path") path: String, @FieldMap fields: Map<String, String>): Call<JsonElement>
    }

    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Together with api, this caches the last base URL; only api() reads or writes them, under its
     * lock.
     */
    private var apiUrl: String? = null
    private var api: Api? = null

    /** One Retrofit per base URL: rebuilt when Constants.apiURL changes. */
    @Synchronized
    private fun api(): Api {
        // A base without a trailing slash gets one, so "v1" becomes "v1/". Retrofit's baseUrl
        // rejects a base whose path does not end in '/'.
        val base = Constants.apiURL.let { if (it.endsWith("/")) it else "$it/" }
        if (base != apiUrl || api == null) {
            api = Retrofit.Builder().baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Retrofit picks the main thread only on a Dalvik VM; results go there on any VM.
                .callbackExecutor { mainHandler.post(it) }
                .build().create(Api::class.java)
            apiUrl = base
        }
        // This cannot be null here, because api was either just built or kept from an earlier call
        // with the same base.
        return api!!
    }

    /**
     * type is the class that Gson decodes a successful body into, and call picks the endpoint and
     * its parameters.
     */
    private fun <T> send(context: Context, type: Class<T>, result: ResponseResult<T, String>, call: (Api) -> Call<JsonElement>) {
        if (!NetworkChecker(context).isConnected()) {
            // The failure is posted rather than called directly, so it reaches the main thread
            // after send returns, just like network results.
            mainHandler.post { result.failure("No network connection") }
            return
        }
        val request = try {
            call(api())
        } catch (e: IllegalArgumentException) {
            // A base URL Retrofit can't use, e.g. before the server address is set.
            mainHandler.post { result.failure(e.message) }
            return
        }
        request.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                val body = response.body()
                // An error is read only when the body is a JSON object whose "error" member is
                // present and not null.
                val error = (body as? JsonObject)?.get("error")?.takeUnless { it.isJsonNull }?.asString
                // Order matters here. A non-2xx response has no body, so status is checked first,
                // then emptiness, then the server's error, and decoding comes last.
                when {
                    !response.isSuccessful -> result.failure("HTTP ${response.code()} ${response.message()}")
                    body == null || body.isJsonNull -> result.failure("Empty response")
                    // WPPopular is exempt because it decodes code and error itself, and the caller
                    // shows them.
                    error != null && type != WPPopular::class.java -> result.failure(error)
                    else -> try {
                        result.success(gson.fromJson(body, type))
                    } catch (e: JsonParseException) {
                        result.failure(e.message)
                    }
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // Runs for transport errors and cancellation; when the throwable has no message,
                // its toString is used.
                result.failure(t.message ?: t.toString())
            }
        })
    }

    /**
     * listOfNotNull drops absent options. The defaults give per_page=20, page=1, sort=latest and
     * order=desc. A search of " cats " is sent as "cats", and a blank search is dropped.
     */
    private fun BaseQueries.toMap(): Map<String, String> = listOfNotNull(
        "per_page" to "$perPage",
        "page" to "$page",
        sorting?.let { "sort" to it },
        ordering?.let { "order" to it },
        search?.takeIf { it.isNotBlank() }?.let { "search" to it.trim() },
        categoryId?.let { "category_id" to "$it" }
    ).toMap()

    fun getWallpapers(context: Context, queries: BaseQueries, result: ResponseResult<WPPopular, String>) {
        send(context, WPPopular::class.java, result) { it.get("wallpapers", queries.toMap()) }
    }

    fun getWpsByPublisher(context: Context, publisherId: Long, queries: BaseQueries, result: ResponseResult<WPPopular, String>) {
        send(context, WPPopular::class.java, result) {
            // Adds publisher_id to the same list query that getWallpapers sends.
            it.get("wallpapers", queries.toMap() + ("publisher_id" to "$publisherId"))
        }
    }

    fun getPublisherInfo(context: Context, id: Long, result: ResponseResult<WPPublisher, String>) {
        // The publisher id travels in the path, and no query is sent.
        send(context, WPPublisher::class.java, result) { it.get("publisher/$id", emptyMap()) }
    }

    fun sendWpEvent(
        context: Context,
        itemType: WPStatsItemType,
        incrementType: WPStatsIncrementType,
        id: Long,
        result: ResponseResult<WPEvent, String>
    ) {
        send(context, WPEvent::class.java, result) {
            // The two enums' value strings and the id are sent as form fields.
            it.post("event", mapOf("item_type" to itemType.value, "increment_type" to incrementType.value, "id" to "$id"))
        }
    }

    fun sendReport(
        context: Context,
        id: Long,
        url: String,
        subject: String,
        device: String,
        email: String,
        body: String,
        ticketId: String,
        result: ResponseResult<WPEvent, String>
    ) {
        // All report values are sent as one form-encoded body.
        val fields = mapOf(
            "id" to "$id", "url" to url, "subject" to subject, "device" to device,
            "email" to email, "body" to body, "ticket_id" to ticketId
        )
        send(context, WPEvent::class.java, result) { it.post("report", fields) }
    }

    fun getAudience(context: Context, result: ResponseResult<AudienceResponse, String>) {
        // A BCP 47 tag of the current default locale, such as "en-US".
        val language = Locale.getDefault().toLanguageTag()
        send(context, AudienceResponse::class.java, result) { it.get("audience", mapOf("lang" to language)) }
    }
}
