/*
 * Lists the stages, NONE through DISMISSED, that the two state fields move between.
 */
package config

/**
 * Where the ad SDK init (AdsManager.initState) or the current interstitial (currentState) stands.
 */
enum class AdState {
    NONE, WAITING, READY, FAILED, LOADED, SHOWING, DISMISSED
}
