// Stand-in for the IronSource mediation SDK: the event-trigger helper an AdUnitEventReporter creates for itself.
package com.ironsource.mediationsdk.adunit.tracking;

public final class a_2 {
    public final AdUnitEventReporter reporter;

    public a_2(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
