// Stand-in for the IronSource mediation SDK: the recorder of interstitial, banner and native events.
package com.ironsource.mediationsdk.events;

public final class e_2 extends b_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 d() {
        return INSTANCE;
    }
}
