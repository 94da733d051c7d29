/*
 * Mutable, process-wide ad settings that are read when an ad is requested, so a change applies to
 * later loads. AppOpenManager, for instance, reads enabled, adNetwork and the app-open ids each
 * time it loads.
 */
package config

/**
 * Ad settings: whether ads run, the one network used and its unit ids. The AdMob ids are Google's
 * public test units; the other ids are placeholders to be replaced with the app's own.
 */
object AdConfig {
    /**
     * When this is false, AppOpenManager reports onAdFailed instead of loading.
     */
    var enabled = true
    // One of ironsource, max, unity, admob or fan (any case).
    var adNetwork = "admob"
    var bannerEnabled = true
    var interstitialEnabled = true
    // An interstitial shows once every this many showInterstitialAd calls.
    var interstitialFrequency = 3

    /**
     * The IronSource app key, with the placement names for its banner and interstitial.
     */
    var ironSourceAppKey = "ironsource-app-key"
    var bannerPlacementId = "DefaultBanner"
    var interstitialPlacementId = "DefaultInterstitial"

    /**
     * AppLovin MAX unit ids, one per ad format; maxAppOpenUnitId is the one AppOpenManager loads.
     */
    var maxBannerUnitId = "max-banner-unit-id"
    var maxInterstitialUnitId = "max-interstitial-unit-id"
    var maxRewardedUnitId = "max-rewarded-unit-id"
    var maxAppOpenUnitId = "max-app-open-unit-id"

    /**
     * The Unity game id and its interstitial and rewarded placements.
     */
    var unityGameId = "unity-game-id"
    var unityInterstitialPlacementId = "Interstitial_Android"
    var unityRewardedPlacementId = "Rewarded_Android"

    /**
     * AdMob unit ids, one per ad format; admobAppOpenId is the one AppOpenManager loads.
     */
    var admobBannerId = "ca-app-pub-3940256099942544/6300978111"
    var admobNativeId = "ca-app-pub-3940256099942544/2247696110"
    var admobInterstitialId = "ca-app-pub-3940256099942544/1033173712"
    var admobRewardedId = "ca-app-pub-3940256099942544/5224354917"
    var admobAppOpenId = "ca-app-pub-3940256099942544/9257395921"

    /**
     * Audience Network placement ids for banner, interstitial and rewarded ads.
     */
    var fanBannerId = "fan-banner-placement-id"
    var fanInterstitialId = "fan-interstitial-placement-id"
    var fanRewardedId = "fan-rewarded-placement-id"
}
