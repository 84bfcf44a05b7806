package com.qq.qcloud.frw.base;

import java.util.ArrayList;
import java.util.List;

import app.menu.MenuItem2;

/**
 * One section of a popup menu: its items in the order they were added.
 */
public class MenuGroup {

    public final List<MenuItem2> items = new ArrayList<MenuItem2>();

    public void add(MenuItem2 item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public MenuItem2 get(int index) {
        return items.get(index);
    }
}
