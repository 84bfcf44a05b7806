package com.qq.qcloud.frw.base;

import android.view.View;

/**
 * One action a content page offers on its selection (the recent list's name for an ActionItem).
 */
public class Action extends ActionItem {
    public Action(int id, String name, int iconRes, View.OnClickListener listener) {
        super(id, name, iconRes, listener);
    }
}
