/*
 * Backs the list of the arrow popup menu, with one row per item showing its title and its icon at
 * the left. The adapter is also the list's item-click listener, so a tap first closes the menu and
 * then reports the item's id to that item's own listener.
 */
package com.qq.qcloud.frw.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;

import java.util.List;

import app.menu.MenuItem2;

/**
 * The rows of the arrow popup menu; a tap closes the menu and tells the item's listener.
 */
public class MenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final MenuComponent menu;
    private final LayoutInflater inflater;
    private final List<MenuItem2> items;

    public MenuAdapter(MenuComponent menu, LayoutInflater inflater, List<MenuItem2> items) {
        this.menu = menu;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is and only a missing row is inflated. Both get their text
        // and icon set below, so no old values stay on a reused row.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_menu_item_left_aligned, parent, false);
        }
        MenuItem2 item = getItem(position);
        TextView text = (TextView) view.findViewById(R.id.window_item_text);
        text.setText(item.title);
        // The icon goes before the text; an icon id of 0 puts no drawable there.
        text.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem2 item = getItem(position);
        // The menu closes before the listener runs, allowing state loss so the close still happens
        // after the host has saved its state. An item with no listener only closes the menu.
        menu.dismissAllowingStateLoss();
        if (item.listener != null) {
            item.listener.onItemClick3(item.getItemId());
        }
    }
}
