// Stand-in for the IronSource mediation SDK: rewarded video availability after a load.
package com.ironsource.mediationsdk.sdk;

/**
 * The SDK's listener also has open, close, reward and failure callbacks.
 */
public interface RewardedVideoListener {

    void onRewardedVideoAvailabilityChanged(boolean available);
}
