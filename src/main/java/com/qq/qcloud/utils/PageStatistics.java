package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.stat.StatReporter;

/**
 * What the old main frame's pages record: the page shown (the report page the next actions are
 * counted under), the tab and the disk style kept for the next start, and the user's nick.
 */
public final class PageStatistics {

    private PageStatistics() {
    }

    /** The page of this name is shown: later action reports are counted under its report id. */
    public static void reportPage(String page) {
        StatReporter.setCurrentPage(VelneliaApplication.getInstance().getStatId(page, 0, 0));
    }

    /** A page of the library tab is shown. */
    public static void reportLibPage(String page) {
        reportPage(page);
    }

    /** A page of the common (recent, favorite) tab is shown. */
    public static void reportCommonPage(String page) {
        reportPage(page);
    }

    /** The main frame's tab, kept per user so the next start opens it again (key_main_tab_id). */
    public static void recordTab(int tab) {
        if (tab < 0) {
            return;
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getUserPreferences().edit().putInt(app.getUserKeyPrefix() + "key_main_tab_id", tab).apply();
    }

    /** The disk's display style, kept per user as the disk page reads it (uin + "disk_style"). */
    public static void recordStyle(int style) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getAppPreferences().edit().putInt(app.getUin() + "disk_style", style).apply();
    }

    public static void setUserNick(long uin, String nick) {
        PreferenceUtil.setUserNickByUin(uin, nick);
    }
}
