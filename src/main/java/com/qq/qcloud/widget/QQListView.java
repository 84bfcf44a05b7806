package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * The expandable list of the QQ friends picker: a header above the groups and a listener told of
 * its scrolling.
 */
public class QQListView extends ExpandableListView {

    public QQListView(Context context) {
        super(context);
    }

    public QQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QQListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the view above the groups; set before the adapter. */
    public void setHeaderView(View header) {
        addHeaderView(header, null, false);
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }
}
