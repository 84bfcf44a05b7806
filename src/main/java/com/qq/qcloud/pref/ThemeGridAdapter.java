/*
 * Backs the theme picker grid with the ids in THEMES, one cell per id. Each cell is labelled with
 * its 1-based position and is marked selected when its id equals the saved theme id read through
 * ThemeConfig. A cell's item and item id are both its theme id.
 */
package com.qq.qcloud.pref;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The themes the user can pick, by id; the app bundles the plain theme (0) only. The current
 * theme's cell is shown selected.
 */
class ThemeGridAdapter extends BaseAdapter {

    private static final int[] THEMES = {0};

    private final Context context;
    private final ThemeConfig config;

    ThemeGridAdapter(Context context, QQDiskPrefThemeActivity activity) {
        this.context = context;
        this.config = new ThemeConfig(context);
    }

    ThemeConfig getConfig() {
        return config;
    }

    @Override
    public int getCount() {
        return THEMES.length;
    }

    @Override
    public Integer getItem(int position) {
        return THEMES[position];
    }

    @Override
    public long getItemId(int position) {
        return THEMES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView; otherwise a new one is made with
        // the adapter's context.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(String.valueOf(position + 1));
        // The saved id is read again for each cell, so a redraw after a change shows the new pick.
        view.setSelected(THEMES[position] == config.getThemeId());
        return view;
    }
}
