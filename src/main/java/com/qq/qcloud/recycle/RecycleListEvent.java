/*
 * Event carrying recycle items that have been removed, posted to listening models.
 */
package com.qq.qcloud.recycle;

import java.util.ArrayList;

public class RecycleListEvent {
    public final ArrayList<RecycleItem> items;

    public RecycleListEvent(ArrayList<RecycleItem> items) {
        this.items = items;
    }
}
