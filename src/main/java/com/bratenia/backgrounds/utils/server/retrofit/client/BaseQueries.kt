package com.bratenia.backgrounds.utils.server.retrofit.client

/**
 * Query of a wallpaper list. Null or blank values are not sent.
 */
data class BaseQueries(
    val perPage: Int = 20,
    val page: Int = 1,
    val sorting: String? = "latest",
    val ordering: String? = "desc",
    val search: String? = null,
    val categoryId: Long? = null
)
