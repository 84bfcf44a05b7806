/*
 * Gives the display style popup its three rows from a fixed table of style values and their texts.
 * Each row is a checked text view. Every time a row is bound it reads the user's stored style
 * again, so a rebound row shows the latest saved value.
 */
package com.qq.qcloud.frw.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

/**
 * The rows of the disk display style popup; the style stored for the user (2 when none) is checked.
 */
public class StyleAdapter extends BaseAdapter {

    private final StyleItem[] items = {
            new StyleItem(1, R.string.frw_disk_style_list_name),
            new StyleItem(2, R.string.frw_disk_style_list_time),
            new StyleItem(3, R.string.frw_disk_style_grid),
    };

    private final LayoutInflater inflater;

    public StyleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public StyleItem getStyleItem(int position) {
        return items[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the style value itself is in the StyleItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_checked, parent, false));
        // The key is the user's key prefix followed by "disk_style", so each user has their own
        // style. The value 2 is used when none is stored.
        int current = VelneliaApplication.getInstance().getPreferences()
                .getInt(VelneliaApplication.getInstance().getUserKeyPrefix() + "disk_style", 2);
        view.setText(items[position].titleRes);
        // A stored value of 1, 2 or 3 checks exactly one row; any other value leaves no row
        // checked.
        view.setChecked(items[position].style == current);
        return view;
    }
}
