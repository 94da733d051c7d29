package model

/**
 * An Instagram profile promotion; `username` is the profile name without "@".
 */
data class InstagramAd(
    val headline: String? = null,
    val avatarUrl: String? = null,
    val body: String? = null,
    val ctaText: String? = null,
    val username: String? = null
)
