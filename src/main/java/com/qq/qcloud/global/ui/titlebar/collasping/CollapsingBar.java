/*
 * A LinearLayout subclass that adds no behaviour, only the three standard view constructors so it
 * can be created in code or inflated from XML.
 */
package com.qq.qcloud.global.ui.titlebar.collasping;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CollapsingBar extends LinearLayout {
    public CollapsingBar(Context context) {
        super(context);
    }

    public CollapsingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
