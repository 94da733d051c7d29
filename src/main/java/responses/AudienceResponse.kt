package responses

/**
 * The server's view of who the app is talking to, worked out from the language the app sends.
 */
data class AudienceResponse(val country: String?, val language: String?)
