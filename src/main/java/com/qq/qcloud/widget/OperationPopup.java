package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The small menu that drops down from a row's button; a tap outside it closes it.
 */
public class OperationPopup extends PopupWindow {
    /** The menu as wide and tall as its content. */
    public static final int DEFAULT_STYLE = 0;
    /** The menu of a file's row. */
    public static final int STYLE_FILE = 1;
    /** The menu of a folder's row. */
    public static final int STYLE_DIR = 2;

    public OperationPopup(Context context, int style) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a tap outside close the menu.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
