// Stand-in for the ad SDK's view helpers.
package com.qq.e.comm.plugin.device;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {
    /** Takes the view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void detachView(View view) {
        removeFromParent(view);
    }
}
