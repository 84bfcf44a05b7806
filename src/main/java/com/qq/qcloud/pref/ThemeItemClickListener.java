package com.qq.qcloud.pref;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the tapped theme and closes the picker; the lists apply it when they are shown again.
 */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    private final QQDiskPrefThemeActivity activity;
    private final ThemeGridAdapter adapter;

    ThemeItemClickListener(QQDiskPrefThemeActivity activity, ThemeGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.getConfig().setThemeId(adapter.getItem(position));
        activity.finish();
    }
}
