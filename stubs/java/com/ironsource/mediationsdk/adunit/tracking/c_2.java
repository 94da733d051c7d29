// Stand-in for the IronSource mediation SDK: supplies per-event data that AdUnitEventReporter merges into each event.
package com.ironsource.mediationsdk.adunit.tracking;

import java.util.Map;

public interface c_2 {
    Map<String, String> a(b_2 event);
}
