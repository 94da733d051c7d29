// Stand-in for the IronSource mediation SDK: the init helper an AdUnitEventReporter creates for itself.
package com.ironsource.mediationsdk.adunit.tracking;

public final class g_2 {
    public final AdUnitEventReporter reporter;

    public g_2(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
