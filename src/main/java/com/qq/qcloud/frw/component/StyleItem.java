package com.qq.qcloud.frw.component;

/**
 * One row of the display style popup: the stored style value and the text shown for it.
 */
public class StyleItem {

    public final int style;

    public final int titleRes;

    public StyleItem(int style, int titleRes) {
        this.style = style;
        this.titleRes = titleRes;
    }
}
