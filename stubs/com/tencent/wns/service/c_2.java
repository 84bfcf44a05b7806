// Stand-in for the WNS client library: its wake-lock helper, handing on to WakeLockManager.
package com.tencent.wns.service;

import android.content.Context;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    public static c_2 d() {
        return INSTANCE;
    }

    /** Takes a wake lock for at most the time; answers its id. */
    public int b(Context context, long timeout) {
        return WakeLockManager.getInstance().acquire(context, timeout);
    }

    public void f(int id) {
        WakeLockManager.getInstance().release(id);
    }
}
