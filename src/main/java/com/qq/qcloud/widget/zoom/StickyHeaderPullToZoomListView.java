/*
 * Variant of the zooming list whose inner view is a sticky-header list. createListView builds that
 * list into mStickyListInternal, and the setters forward there, the inherited zoom setters
 * included, together with the sticky-header, drag-select, column and zoomable settings.
 */
package com.qq.qcloud.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

public class StickyHeaderPullToZoomListView extends PullToZoomListView {
	/**
	 * Set only by createListView. This override leaves the parent's mZoomListInternal unassigned,
	 * which is why each inherited setter is overridden to use this field instead.
	 */
	public StickyHeaderPullToZoomListViewInternal mStickyListInternal;

	public StickyHeaderPullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the parent's inner list. The parent's version, which would build the plain zoom
	 * list, is not called.
	 */
	@Override
	public ListView createListView(Context context, AttributeSet attrs) {
		mStickyListInternal = new StickyHeaderPullToZoomListViewInternal(
				context, attrs);
		return mStickyListInternal;
	}

	/**
	 * @description 设置顶部view
	 */
	@Override
	public void setHeader(View headerView) {
		// Routed to the sticky list, since calling the parent's version would go through its
		// unassigned mZoomListInternal.
		mStickyListInternal.setHeader(headerView);
	}

	@Override
	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		mStickyListInternal.setHeaderLayoutParams(layoutParams);
	}

	/**
	 * @description 当view收缩时保留高度
	 */
	@Override
	public void setTopLayoutHeight(int height) {
		mStickyListInternal.setTopLayoutHeight(height);
	}

	/**
	 * @description 设置悬浮头部的顶部间距
	 */
	public void setStickyHeaderTopMargin(int pxTopMargin) {
		mStickyListInternal.setStickyHeaderTopMargin(pxTopMargin);
	}

	@Override
	public void setZoomListener(ZoomListener l) {
		mStickyListInternal.setOnZoomListener(l);
	}

	public void setOnHeaderClickListener(StickyListHeadersListView.OnHeaderClickListener l) {
		mStickyListInternal.setOnHeaderClickListener(l);
	}

	public void setOnHeaderActionClickListener(StickyListHeadersListView.OnHeaderActionClickListener l) {
		mStickyListInternal.setOnHeaderActionClickListener(l);
	}

	public void setSwitchHeaderListener(StickyListHeadersListView.SwitchHeaderListener l) {
		mStickyListInternal.setSwitchHeaderListener(l);
	}

	/**
	 * 设置拖动多选的Listener
	 */
	@Override
	public void setDragMoreSelectListener(DragSelectListView.DragMoreSelectListener list) {
		mStickyListInternal.setDragMoreSelectListener(list);
	}

	/**
	 * 设置是否可以拖动多选
	 */
	@Override
	public void setDragSelectEnable(boolean value) {
		mStickyListInternal.setDragSelectEnable(value);
	}

	/**
	 * 设置拖动多选下的更新UI的Listener
	 */
	@Override
	public void setDragSelectUpdateUIListener(DragSelectListView.DragSelectUpdateUiListener list) {
		mStickyListInternal.setDragSelectUpdateUItListener(list);
	}

	/**
	 * 设置每行内容的列数
	 */
	@Override
	public void setColumnMun(int count) {
		mStickyListInternal.setColumnMun(count);
	}

	public void setZoomable(boolean zoomable) {
		mStickyListInternal.setZoomable(zoomable);
	}
}
