package com.qq.qcloud.frw.base;

import android.view.View;

/**
 * One action a content fragment offers on its selection (share, download, delete...): its id,
 * label and icon, and the listener told when its view is tapped (the view carries the id).
 */
public class ActionItem {
    public final int id;
    public final String name;
    public final int iconRes;
    public final View.OnClickListener listener;

    public ActionItem(int id, String name, int iconRes, View.OnClickListener listener) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    /** Gives the view this action's id and hands its taps to the listener. */
    public void bind(View view) {
        view.setId(id);
        view.setOnClickListener(listener);
    }
}
