/*
 * A pull-to-refresh list whose inner ListView is a PullToZoomListViewInternal. Each public setter
 * forwards to that inner list.
 */
package com.qq.qcloud.widget.zoomheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class PullToZoomListView extends PullToRefreshListView {

    private PullToZoomListViewInternal mInternal;

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // The setters below dereference mInternal, so they only work after this method has run.
        mInternal = new PullToZoomListViewInternal(context, attrs);
        return mInternal;
    }

    public void setHeader(View header) {
        mInternal.setHeader(header);
    }

    public void setTopLayoutHeight(int height) {
        mInternal.setTopLayoutHeight(height);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        mInternal.setHeaderLayoutParams(params);
    }

    public void setZoomListener(ZoomListener onZoomListener) {
        mInternal.setOnZoomListener(onZoomListener);
    }
}
