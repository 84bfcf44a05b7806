package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab host (activity_clipboard): a platform TabHost used through setup, addTab and
 * the current-tab calls.
 */
public class TabHost extends android.widget.TabHost {

    public TabHost(Context context) {
        super(context);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
