/*
 * Receives either the fetched list of in-app ads or a failure message.
 */
package com.obriria.inapp.listener

import model.InAppAd

interface InAppListAppsListener {

    fun onResponse(apps: List<InAppAd>)

    fun onFailure(message :String?)
}
