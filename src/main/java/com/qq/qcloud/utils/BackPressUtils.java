package com.qq.qcloud.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Back press from a title bar's close button: a fragment pushed on the activity's back stack is
 * popped first; only when none is left does the caller close the activity.
 */
public final class BackPressUtils {

    private BackPressUtils() {
    }

    /**
     * Returns true when the back press was consumed here (or the activity is already going away),
     * false when the caller should go on with onBackPressed().
     */
    public static boolean interceptBackPress(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (!manager.isStateSaved() && manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
                return true;
            }
        }
        return false;
    }

    public static boolean handleBackPress(Activity activity) {
        return interceptBackPress(activity);
    }
}
