package com.qq.qcloud.frw.menu;

import app.menu.ItemIdListener;
import app.menu.MenuItem2;

/**
 * A popup menu entry: a click hands the entry's id to the screen's MenuItemClickListener. The icon
 * is the mark shown beside the title (0 for none).
 */
public class PopupMenuItem extends MenuItem2 {

    public PopupMenuItem(int itemId, String title, String subtitle, int iconRes, final MenuItemClickListener listener) {
        super(itemId, 0, title, subtitle, iconRes, 0, new ItemIdListener() {
            @Override
            public void onItemClick3(int itemId) {
                if (listener != null) {
                    listener.onBottomButtonClick(itemId);
                }
            }
        });
    }
}
