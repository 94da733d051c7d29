package com.bratenia.backgrounds.utils.server.retrofit.model.codables

/**
 * The server's answer to an event or a report: a message for the user.
 */
data class WPEvent(val msg: String?)
