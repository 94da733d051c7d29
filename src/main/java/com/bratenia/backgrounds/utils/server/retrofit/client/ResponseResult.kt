/*
 * A two-outcome callback that ServerClient calls exactly once for each request.
 */
package com.bratenia.backgrounds.utils.server.retrofit.client

/**
 * Result of a server call: success with the decoded body, or failure with an error.
 */
interface ResponseResult<D, E> {

    fun success(response: D?)

    fun failure(error: E?)
}
