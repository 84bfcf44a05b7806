package com.qq.qcloud.frw.base;

import app.menu.ItemIdListener;
import app.menu.MenuItem2;

/**
 * A sort menu entry: a click reports the entry's id to the sort listener. The icon is the mark
 * shown beside the title (0 for none) and the title colour can be changed before each show.
 */
public class MenuItem extends MenuItem2 {

    public MenuItem(int itemId, int parentId, String title, String subtitle, int iconRes, final SortMenuListener listener) {
        super(itemId, parentId, title, subtitle, iconRes, 0, new ItemIdListener() {
            @Override
            public void onItemClick3(int itemId) {
                if (listener != null) {
                    listener.onSortSelected(itemId);
                }
            }
        });
    }

    /**
     * The popup menu reads the position value as the title colour.
     */
    public void setTitleColor(int color) {
        this.position = color;
    }

    public void setIconResId(int resId) {
        this.iconRes = resId;
    }
}
