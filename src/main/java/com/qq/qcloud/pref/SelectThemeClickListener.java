/*
 * Tapping the theme entry calls the settings screen's static helper to open the theme settings;
 * nothing is changed here.
 */
package com.qq.qcloud.pref;

import android.view.View;

/**
 * Opens the theme settings.
 */
class SelectThemeClickListener implements View.OnClickListener {

    private final QDiskPrefActivity activity;

    SelectThemeClickListener(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QDiskPrefActivity.openThemeSettings(activity);
    }
}
