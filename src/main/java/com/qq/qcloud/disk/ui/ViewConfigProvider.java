package com.qq.qcloud.disk.ui;

import com.qq.qcloud.utils.PreferenceUtil;

/** How the user wants the disk browser shown, kept per account: as a list or a grid, and in which order. */
public final class ViewConfigProvider {
    public static final int VIEW_MODE_LIST = 0;
    public static final int VIEW_MODE_GRID = 1;

    private static final String KEY_VIEW_MODE = "qqdisk.pref.disk.view_mode";
    private static final String KEY_SORT_MODE = "qqdisk.pref.disk.sort_mode";

    private static final ViewConfigProvider INSTANCE = new ViewConfigProvider();

    private ViewConfigProvider() {
    }

    public static ViewConfigProvider getInstance() {
        return INSTANCE;
    }

    public int getViewMode() {
        return PreferenceUtil.getInt(KEY_VIEW_MODE, true, VIEW_MODE_LIST);
    }

    public void setViewMode(int viewMode) {
        PreferenceUtil.putInt(KEY_VIEW_MODE, true, viewMode);
    }

    /** The order of the entries; 3 lists the newest last. */
    public int getSortMode() {
        return PreferenceUtil.getInt(KEY_SORT_MODE, true, 0);
    }
}
