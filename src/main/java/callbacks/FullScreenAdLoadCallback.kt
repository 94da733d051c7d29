/*
 * Empty default handlers for load outcomes; a missing connection is reported apart from other load
 * failures.
 */
package callbacks

/**
 * Outcome of loading a full-screen ad (app-open, rewarded).
 */
open class FullScreenAdLoadCallback {

    open fun onAdLoaded() {}

    open fun onAdFailed(message: String?) {}

    open fun onAdNoConnection(message: String?) {}
}
