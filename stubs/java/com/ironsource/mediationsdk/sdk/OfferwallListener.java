// Stand-in for the IronSource mediation SDK: offerwall events (this stand-in shows no offerwall,
// so it calls none).
package com.ironsource.mediationsdk.sdk;

/**
 * Empty; the SDK's listener has offerwall callbacks.
 */
public interface OfferwallListener {
}
