package model

/**
 * The index file of an in-app folder: the ads to show now.
 */
data class InAppIndex(
    val native: InAppAd? = null,
    val instagram: InstagramAd? = null
)
