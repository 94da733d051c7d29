/*
 * Mutable URLs shared across the app; read them only after start-up has filled them in.
 * defaultQuery is fixed.
 */
package com.bratenia.backgrounds.utils

/**
 * Server addresses, set at start-up by helpers.Bootstrap from the server_url setting.
 */
object Constants {
    var serverURL: String = ""
    var apiURL: String = ""
    var OUR_WEBSITE_URL: String = ""
    var PRIVACY_POLICY_URL: String = ""
    var TERMS_AND_SERVICE_URL: String = ""

    const val defaultQuery = "?lang=en"
}
