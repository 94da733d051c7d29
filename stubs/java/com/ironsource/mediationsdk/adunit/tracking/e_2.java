// Stand-in for the IronSource mediation SDK: the reload helper an AdUnitEventReporter creates for itself.
package com.ironsource.mediationsdk.adunit.tracking;

public final class e_2 {
    public final AdUnitEventReporter reporter;

    public e_2(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
