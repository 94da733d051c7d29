// Stand-in for the IronSource mediation SDK: the show helper an AdUnitEventReporter creates for itself.
package com.ironsource.mediationsdk.adunit.tracking;

public final class i {
    public final AdUnitEventReporter reporter;

    public i(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
