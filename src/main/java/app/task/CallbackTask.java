/*
 * Runnable that, when run, passes the result of b_2.a for the stored context to the callback's a
 * method.
 */
package app.task;

import android.content.Context;

import com.ironsource.sdk.service.b_2;
import com.ironsource.sdk.service.d_2;

public final class CallbackTask implements Runnable{

    public final Context context;
    public final d_2 callback;

    public CallbackTask(Context context, d_2 callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        // Any Exception from either call is printed here rather than rethrown to the running
        // thread.
        try {
            callback.a(b_2.a(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
