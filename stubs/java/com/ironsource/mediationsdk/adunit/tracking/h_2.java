// Stand-in for the IronSource mediation SDK: the load helper an AdUnitEventReporter creates for itself.
package com.ironsource.mediationsdk.adunit.tracking;

public final class h_2 {
    public final AdUnitEventReporter reporter;

    public h_2(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
