/*
 * The outcomes of a banner load; a missing connection is reported apart from other failures.
 */
package callbacks

/**
 * Outcome of loading a banner. One of these is called for each load.
 */
interface AdLoadCallback {

    fun onAdLoaded()

    fun onAdFailed(message: String?)

    fun onAdNoConnection(message: String?)
}
