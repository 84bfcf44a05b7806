/*
 * Keeps launch-timing state in static fields: the names of launched activities in push order, a
 * switch that turns recording off, and launch timestamps. The first push onto an empty stack
 * starts the activity-launch timer in LaunchTimeRecorder. TabLaunchHelper times each tab with
 * named marks. recordTabStart opens a tab's mark once, and tryRecordTab closes it and reads the
 * elapsed time. Both tab methods return false for any tab key that is not already present in
 * tabLaunchStates.
 */
package com.qq.qcloud.helper;

import android.util.Log;

import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.activity.splash.SplashActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launch.LaunchTimeRecorder;

public class AppLaunchHelper {
    /**
     * These are simple class names, not qualified names, so callers must push simple names for
     * comparisons against them to match.
     */
    public static final String rootActivityName = VelneliaRootActivity.class.getSimpleName();
    public static final String splashActivityName = SplashActivity.class.getSimpleName();
    public static final String mainFrameActivityName = MainFrameActivity.class.getSimpleName();
    private static final String TAG = "AppLaunchHelper";
    /**
     * pushLaunchStack appends to this list. Its emptiness decides whether a push also starts the
     * launch timer.
     */
    public static List<String> launchStack = new ArrayList<>();
    public static boolean recordEnabled = true;
    public static long firstLaunchTime = 0;
    public static long appLaunchTime = 0;

    /**
     * After this call, pushLaunchStack ignores all calls until recordEnabled is set to true again.
     */
    public static void disableRecord() {
        Log.d(TAG, "app launch disable record");
        recordEnabled = false;
    }

    /**
     * Zero or negative values are ignored, so an earlier valid time stays in appLaunchTime.
     */
    public static void recordAppLaunch(long appLaunch) {
        if (appLaunch <= 0) {
            return;
        }
        LogUtils.logDebug(TAG, "app launch record app launch: " + appLaunch);
        appLaunchTime = appLaunch;
    }

    public static void pushLaunchStack(String activityName) {
        if (!recordEnabled) {
            return;
        }
        // Only a push onto an empty stack marks KEY_ACTIVITY_LAUNCH. Later pushes only append a
        // name.
        if (launchStack.isEmpty()) {
            LaunchTimeRecorder.markStart("KEY_ACTIVITY_LAUNCH");
            LogUtils.logDebug(TAG, "try record activity launch");
        }
        LogUtils.logDebug(TAG, "push launch stack: " + activityName);
        launchStack.add(activityName);
    }

    public static class TabLaunchHelper {
        /**
         * Keyed by tab mark name, such as "DiskTabLaunch". A tab needs an entry here before either
         * tab method does anything.
         */
        public static Map<String, TabLaunchState<Boolean, String>> tabLaunchStates = new HashMap<>();

        public @interface TabDef {

        }

        public static void recordDiskTabStart() {
            recordTabStart("DiskTabLaunch");
        }

        public static void recordPhotosTabStart() {
            recordTabStart("PhotosTabLaunch");
        }

        public static void recordTorlaVelTabStart() {
            recordTabStart("TorlaVelTabLaunch");
        }

        /**
         * Marks the start only the first time for each tab. For example, the first call for
         * "DiskTabLaunch" sets launched, marks the start and returns true. A second call logs a
         * warning and returns false.
         */
        public static boolean recordTabStart(@TabDef String tab) {
            if (!tabLaunchStates.containsKey(tab)) {
                LogUtils.logWarn("TabLaunchHelper", "invalid tab: " + tab);
                return false;
            }
            TabLaunchState<Boolean, String> launchState = tabLaunchStates.get(tab);
            if (!launchState.launched) {
                launchState.launched = true;
                LaunchTimeRecorder.markStart(tab);
                LogUtils.logDebug("TabLaunchHelper", "record start, tab: " + tab);
                return true;
            } else {
                LogUtils.logWarn("TabLaunchHelper", "launched tab: " + tab);
                return false;
            }
        }

        public static void tryRecordDiskTab() {
            tryRecordTab("DiskTabLaunch");
        }

        public static void tryRecordPhotosTab() {
            tryRecordTab("PhotosTabLaunch");
        }

        public static void tryRecordTorlaVelTab() {
            tryRecordTab("TorlaVelTabLaunch");
        }

        /**
         * Sets launched even when markEnd returns zero or less, so a later recordTabStart for the
         * same tab returns false. Returns true only when the measured time is positive.
         */
        public static boolean tryRecordTab(@AppLaunchHelper.TabLaunchHelper.TabDef String tab) {
            if (!tabLaunchStates.containsKey(tab)) {
                LogUtils.logWarn("TabLaunchHelper", "invalid tab: " + tab);
                return false;
            }
            long tabLaunchTime = LaunchTimeRecorder.markEnd(tab);
            tabLaunchStates.get(tab).launched = true;
            LogUtils.logDebug("TabLaunchHelper", "try record tab: " + tab + " time: " + tabLaunchTime);
            if (tabLaunchTime > 0) {
                return true;
            } else {
                LogUtils.logWarn("TabLaunchHelper", "launched tab: " + tab);
                return false;
            }
        }

        /**
         * Holds the per-tab flag. launched is the only field, and it is typed by F.
         */
        public static class TabLaunchState<F, S> {
            public F launched;
        }
    }
}
