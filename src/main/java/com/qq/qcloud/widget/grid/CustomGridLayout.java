package com.qq.qcloud.widget.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The grid of a GridMenu: its cells are laid out row by row, four to a row.
 */
public class CustomGridLayout extends GridLayout {

    public CustomGridLayout(Context context) {
        this(context, null);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }
}
