package model

/**
 * One promoted app, as read from the in-app JSON files. Every field is optional.
 */
data class InAppAd(
    val headline: String? = null,
    val developer: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val imageUrl: String? = null,
    val price: String? = null,
    val installs: Long? = null,
    val stars: Double? = null,
    val callToAction: String? = null,
    val clickUrl: String? = null,
    val adChoicesUrl: String? = null
)
