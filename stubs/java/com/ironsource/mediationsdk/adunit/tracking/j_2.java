// Stand-in for the IronSource mediation SDK: the token helper an AdUnitEventReporter creates for itself.
package com.ironsource.mediationsdk.adunit.tracking;

public final class j_2 {
    public final AdUnitEventReporter reporter;

    public j_2(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
