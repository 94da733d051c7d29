/*
 * A publisher's id and display name, decoded from the response of getPublisherInfo.
 */
package com.bratenia.backgrounds.utils.server.retrofit.model.codables

data class WPPublisher(val id: Long, val name: String?)
