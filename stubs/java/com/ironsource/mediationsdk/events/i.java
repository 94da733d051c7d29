// Stand-in for the IronSource mediation SDK: the recorder of rewarded-video and offerwall events.
package com.ironsource.mediationsdk.events;

public final class i extends b_2 {
    private static final i INSTANCE = new i();

    public static i d() {
        return INSTANCE;
    }
}
