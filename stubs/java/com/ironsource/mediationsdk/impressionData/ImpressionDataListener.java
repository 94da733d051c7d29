// Stand-in for the IronSource mediation SDK: impression-level revenue data (this stand-in has no
// revenue to report, so it calls none).
package com.ironsource.mediationsdk.impressionData;

/**
 * Empty, while the SDK's interface has onImpressionSuccess.
 */
public interface ImpressionDataListener {
}
