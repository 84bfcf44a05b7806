package com.tencent.wns.client.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;
import com.tencent.wns.client.a_2;
import com.tencent.wns.data.f_2;

public abstract class PushReceiver extends BroadcastReceiver {
    /**
     * Built once at class load from the package name, so each app gets its own push action string.
     */
    public static String pushAction = String.format("wns.push.to.%s", Global.getPackageName());

    /** Extra of a push broadcast: the pushes' data, one byte array each (byte[][]). */
    public static final String EXTRA_PUSH_DATA = "wns.push.data";
    /** Extra of a push broadcast: the time each push was sent (long[], same order as the data). */
    public static final String EXTRA_PUSH_TIME = "wns.push.time";

    /**
     * The class reference is printed only when PatchDumb.Dumb is true.
     */
    public PushReceiver() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * A broadcast with the push action carries one or more pushes; they are turned into push
     * records and handed to onPushMessages together. Other broadcasts are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !pushAction.equals(intent.getAction())) {
            return;
        }
        Object data = intent.getSerializableExtra(EXTRA_PUSH_DATA);
        if (!(data instanceof byte[][])) {
            return;
        }
        byte[][] bodies = (byte[][]) data;
        long[] times = intent.getLongArrayExtra(EXTRA_PUSH_TIME);
        long now = System.currentTimeMillis();
        f_2[] pushes = new f_2[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            f_2 push = f_2.a();
            push.i(bodies[i]);
            push.l(times != null && i < times.length ? times[i] : now);
            push.h(now);
            pushes[i] = push;
        }
        onPushMessages(pushes);
    }

    /** Tells the receiver about a state change of the named account's push link. */
    public abstract void c(String account, boolean enabled);

    /** The client that the pushes come through. */
    public abstract a_2 e();

    /** Reports a push event; true when the report was taken. */
    public abstract boolean report(String event, String key, String value);

    /** Handles pushes that arrived together; true when they were handled. */
    public abstract boolean onPushMessages(f_2[] pushes);
}
