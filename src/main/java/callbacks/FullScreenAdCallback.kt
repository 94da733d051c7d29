/*
 * The empty default handlers let a caller override only the show outcomes it needs; MainActivity
 * overrides all three.
 */
package callbacks

/**
 * Outcome of showing a full-screen ad. Exactly one of these is called for each show request.
 */
open class FullScreenAdCallback {

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(error: String?) {}

    open fun onAdNoConnection(message: String?) {}
}
