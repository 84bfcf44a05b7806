/*
 * Reads six user settings, turns each into a state number from 1 to 6 with an int value, and
 * records each as a click item under use case 6000 through ReportManager.reportItem.
 * ReportManager's timer calls reportAllStates when the stored state-report time lies on an earlier
 * day. The three maps only supply readable labels for the debug log, keyed by state and chosen by
 * value.
 */
package com.qq.qcloud.report;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.launcher.LauncherWidget;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import album.backup.AppContextProvider;
import dialog.DiskStyle;

import java.util.HashMap;
import java.util.Map;

public final class StateReport {

    public static final Map<Integer, String> stateNames = new HashMap<Integer, String>();
    public static final Map<Integer, String> stateValuesOff = new HashMap<Integer, String>();
    public static final Map<Integer, String> stateValuesOn = new HashMap<Integer, String>();

    static {
        stateNames.put(1, "文件-视图");
        stateNames.put(2, "文件-排序");
        stateNames.put(3, "相册(自动)备份");
        stateNames.put(4, "上传(网络)设置");
        stateNames.put(5, "文件页TAB状态");
        stateNames.put(6, "WIDGET添加状态");

        stateValuesOff.put(1, "列表");
        stateValuesOff.put(2, "时间");
        stateValuesOff.put(3, "开");
        stateValuesOff.put(4, "所有网络");
        stateValuesOff.put(5, "目录");
        stateValuesOff.put(6, "开");

        stateValuesOn.put(1, "缩略图");
        stateValuesOn.put(2, "A-Z");
        stateValuesOn.put(3, "关");
        stateValuesOn.put(4, "仅Wi-Fi");
        stateValuesOn.put(5, "最近");
        stateValuesOn.put(6, "关");
    }

    public static void reportAllStates() {
        int style = PreferenceUtil.getDiskStyle();
        int viewStyle = DiskStyle.getViewStyle(style);// 文件-视图
        int sortStyle = DiskStyle.getSortStyle(style);// 文件-排序
        new AppContextProvider(VelneliaApplication.getInstance());
        AlbumBackupFacade facade = null;
        AlbumBackupPluginContext instance = VelneliaApplication.getInstance().getAlbumBackupPluginContext();
        if (instance != null) {
            facade = instance.getFacade();
        }
        // 0 only when a facade exists and backup is on; a missing plugin context or facade reports
        // 1.
        int albumBackupDisabled = (facade != null && facade.isBackupEnabled()) ? 0 : 1;// 相册(自动)备份
        // A missing facade counts as 1, the same as Wi-Fi-only.
        int uploadOnWifi = (facade == null || facade.isBackupOnWifi()) ? 1 : 0;// 上传(网络)设置
        int diskTab = PreferenceUtil.getDiskTabId(1) != 1 ? 1 : 0;// 文件页TAB状态
        // The value is inverted: 0 when at least one launcher widget exists. isWidgetAdded returns
        // false for a null or empty id array.
        int widgetAdded = isWidgetAdded() ? 0 : 1;// WIDGET添加状态
        Log.d("StateReport", "============ VELNELIA STATE REPORT ============");
        reportState(1, viewStyle);
        reportState(2, sortStyle);
        reportState(3, albumBackupDisabled);
        reportState(4, uploadOnWifi);
        reportState(5, diskTab);
        reportState(6, widgetAdded);
        Log.d("StateReport", "=============================================");
        // Written after all six items so the day check in ReportManager skips any further runs
        // that day.
        PreferenceUtil.setLastStateReportTime(System.currentTimeMillis());
    }

    /**
     * reportItem inserts on the calling thread, so the stored rows wait for ReportManager's next
     * upload cycle.
     */
    public static void reportState(int state, int value) {
        Log.d("StateReport", String.format("(%d)%s => (%d)%s", state, getStateName(state), value,
                getStateValue(state, value)));
        ReportManager.getInstance().reportItem(6000, state, value);
    }

    public static String getStateName(int state) {
        return stateNames.get(state);
    }

    /**
     * Any non-zero value picks the On map; for example, backup enabled gives albumBackupDisabled
     * 0, so state 3 is labelled from stateValuesOff. An unknown state yields null, which
     * String.format prints as null.
     */
    public static String getStateValue(int state, int value) {
        if (value == 0) {
            return stateValuesOff.get(state);
        } else {
            return stateValuesOn.get(state);
        }
    }

    public static boolean isWidgetAdded() {
        Context context = VelneliaApplication.getInstance().getApplicationContext();
        ComponentName componentName = new ComponentName(context, LauncherWidget.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            return true;
        }
        return false;
    }
}
