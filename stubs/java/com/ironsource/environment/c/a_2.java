// Stand-in for the IronSource mediation SDK: one recorded event (code, time, data).
package com.ironsource.environment.c;

import org.json.JSONObject;

public final class a_2 {
    public final int eventId;
    public final long timestamp;
    public final JSONObject data;

    public a_2(int eventId, long timestamp, JSONObject data) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.data = data;
    }
}
