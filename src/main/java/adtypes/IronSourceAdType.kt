/*
 * The four IronSource ad units the app can request at initialization.
 */
package adtypes

/**
 * The IronSource ad units the app asks IronSource.init for.
 */
enum class IronSourceAdType {
    BANNER, OFFERWALL, INTERSTITIAL, REWARDED_VIDEO
}
