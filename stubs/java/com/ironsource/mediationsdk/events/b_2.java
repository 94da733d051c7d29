// Stand-in for the IronSource mediation SDK: an event recorder. It keeps each event given to b(..) instead of sending it.
package com.ironsource.mediationsdk.events;

import com.ironsource.environment.c.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class b_2 {
    public final List<a_2> events = Collections.synchronizedList(new ArrayList<>());

    public void b(a_2 event) {
        events.add(event);
    }
}
