/*
 * Declares two Retrofit GET calls on the GitHub contents API, fetching index.json and config.json
 * under a folder on the main branch.
 */
package com.obriria.inapp.client

import model.InAppAd
import model.InAppIndex

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface RetrofitClient {

    /**
     * The raw media type makes the response body the file itself rather than JSON metadata about
     * it.
     */
    @Headers("accept: application/vnd.github.v3.raw")
    @GET("/repos/{owner}/{repo}/contents/{path}/index.json?ref=main")
    fun getInAppAd(@Path("owner") owner: String, @Path("repo") repo: String, @Path("path") path: String): Call<InAppIndex>

    @Headers("accept: application/vnd.github.v3.raw")
    @GET("/repos/{owner}/{repo}/contents/{path}/config.json?ref=main")
    fun getInApps(@Path("owner") owner: String, @Path("repo") repo: String, @Path("path") path: String): Call<List<InAppAd>>
}
