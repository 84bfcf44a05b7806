/*
 * List wrapper whose inner list is a header-zooming ListView. createListView builds that inner
 * view and keeps it in mZoomListInternal, and each public setter forwards to it, so the setters
 * work only once createListView has run.
 */
package com.qq.qcloud.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

/**
 * @description 具备放大功能的listView
 */
public class PullToZoomListView extends PullToRefreshListView {
	public PullToZoomListViewInternal mZoomListInternal;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListView createListView(Context context, AttributeSet attrs) {
		mZoomListInternal = new PullToZoomListViewInternal(context, attrs);
		return mZoomListInternal;
	}

	/**
	 * @description 设置顶部 view
	 */
	public void setHeader(View headerView) {
		mZoomListInternal.setHeader(headerView);
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		mZoomListInternal.setHeaderLayoutParams(layoutParams);
	}

	/**
	 * @description 当顶部view收缩时保留的高度
	 */
	public void setTopLayoutHeight(int height) {
		mZoomListInternal.setTopLayoutHeight(height);
	}

	/**
	 * Callbacks from the inner list. onZoom gets the header bottom minus the kept top height,
	 * divided by the rest header height; onZoomFinish fires when a stretched header is released;
	 * onHeaderReady fires when layout first yields a nonzero header height.
	 */
	public interface ZoomListener {
		public void onZoom(final float ratio);

		public void onScrolled(final int first);

		public void onZoomFinish();

		public void onHeaderReady();
	}

	public void setZoomListener(ZoomListener listener) {
		mZoomListInternal.setOnZoomListener(listener);
	}

}
