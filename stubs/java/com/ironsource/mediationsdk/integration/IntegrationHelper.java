// Stand-in for the IronSource mediation SDK: the integration check, which logs what it finds.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        // Logs this fixed line; the SDK checks adapters and settings.
        Log.i("IntegrationHelper", "Verifying integration: stand-in SDK, no adapters - VERIFIED");
    }
}
