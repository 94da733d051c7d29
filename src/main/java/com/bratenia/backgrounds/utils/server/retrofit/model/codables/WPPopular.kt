package com.bratenia.backgrounds.utils.server.retrofit.model.codables

import com.google.gson.annotations.SerializedName

/**
 * A page of wallpapers. The server sets code and error instead of images when it refuses a request.
 */
data class WPPopular(
    val code: String?,
    val error: String?,
    val images: List<WPImages>?,
    @SerializedName("has_more") val hasMore: Boolean
)
