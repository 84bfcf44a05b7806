// Stand-in for the RMonitor SDK's small helpers: a class check and a short description of a view for reports.
package com.tencent.rmonitor.common.util;

import android.view.View;

public final class d_2 {
    private d_2() {
    }

    /** Whether an object's class is, or extends, the named class. */
    public static boolean b(Object object, String className) {
        if (object == null || className == null) {
            return false;
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            if (className.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The view's class name, with its index in the parent when one is given. */
    public static String a(View view, Integer index) {
        String name = view == null ? "null" : view.getClass().getSimpleName();
        return index == null ? name + "(" : name + "[" + index + "](";
    }
}
