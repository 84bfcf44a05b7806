// Stand-in for the ad SDK's activity checks: whether an activity can still show things.
package com.qq.e.comm.plugin.device;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityUtil {
    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A context that is not an activity counts as available while it is held. */
    public static boolean isActivityAvailable(WeakReference<? extends Context> ref) {
        Context context = ref == null ? null : ref.get();
        if (context instanceof Activity) {
            return isActivityAvailable((Activity) context);
        }
        return context != null;
    }

    public static boolean isAlive(WeakReference<Activity> ref) {
        return ref != null && isActivityAvailable(ref.get());
    }
}
