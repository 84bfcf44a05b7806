/*
 * Provides Activity-related checks and actions: whether the Activity behind an object is still
 * running, whether a named class is the top activity of the running task, removing a fragment only
 * while its Activity is alive, and asking for a resync of an item's parent directory.
 * isActivityAlive is the shared check, and removeFragmentSafely depends on it.
 */
package com.qq.qcloud.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.Reference;
import java.util.List;

/**
 * activity 工具类
 */

public class ActivityHelper {

    /**
     * Resolves the argument to an Activity and reports whether it is not finishing. A Reference is
     * unwrapped and checked again, so a cleared reference gives false. A Fragment needs an
     * attached Activity. A View follows its context chain. For example, a WeakReference to a
     * finished Activity unwraps to that Activity, isFinishing() is true, and the result is false.
     * Any other type throws.
     */
    public static boolean isActivityAlive(Object activityOrFragment) {
        if (activityOrFragment == null) {
            return false;
        }


        if (activityOrFragment instanceof Reference) {
            return isActivityAlive(((Reference<?>) activityOrFragment).get());
        } else if (activityOrFragment instanceof Activity) {
            return !((Activity) activityOrFragment).isFinishing();
        } else if (activityOrFragment instanceof Fragment) {
            Fragment fragment = ((Fragment) activityOrFragment);
            Activity activity = fragment.getActivity();
            return activity != null && !activity.isFinishing();
        } else if (activityOrFragment instanceof View) {
            Context context = ((View) activityOrFragment).getContext();
            // A view's context can be a ContextWrapper around the Activity, so base contexts are
            // unwrapped until an Activity appears or the chain ends.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                return isActivityAlive(context);
            }
        }

        // Reached for unsupported types, and also for a View whose context chain never reaches an
        // Activity.
        throw new RuntimeException("no a instance related to Activity: " + activityOrFragment.getClass());
    }

    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, so index 0 is the only entry that is compared.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        if ((runningTaskInfo != null) && (runningTaskInfo.size() > 0) && className.equals(runningTaskInfo.get(0).topActivity.getClassName())) {
            return true;
        }
        return false;
    }

    public static boolean removeFragmentSafely(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // getActivity() may be null, and isActivityAlive(null) returns false, so the activity is
        // never dereferenced when it is null.
        if (isActivityAlive(activity)) {
            // commitAllowingStateLoss lets the removal commit even after the Activity has saved
            // its state, instead of throwing.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    public static void refreshDirItem(ListItems.CommonItem oriItem) {
        if (oriItem == null) {
            LogUtils.logWarn("ActivityHelper", "refreshDir null item");
            return;
        }
        // Requests a sync of the item's parent directory and then marks the same key as updated in
        // the local store. Both calls pass the same first argument, 1.
        VelneliaApplication.getInstance().getSyncService().requestWithIndex(1, oriItem.getParentKey(), Boolean.FALSE, null, 0);
        VelneliaApplication.getInstance().getLocalStore().markUpdated(1, oriItem.getParentKey());
        LogUtils.logInfo("ActivityHelper", "auto refresh dir:" + oriItem.getParentKey());
    }
}
