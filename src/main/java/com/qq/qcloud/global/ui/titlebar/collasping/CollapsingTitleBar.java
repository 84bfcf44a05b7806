package com.qq.qcloud.global.ui.titlebar.collasping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;

/**
 * A title bar of two rows: the tool bar that always stays, and the collapsing bar (big title)
 * below it that a CollapsableLayout scrolls away. When pull refresh is on, pulling the expanded
 * bar down calls the refresh listener, and a spinner shows until hideLoading.
 */
public class CollapsingTitleBar extends BaseTitleBar {

    public interface RefreshListener {
        void onRefresh();
    }

    public ToolBarView toolBar;
    public CollapsingBar collapsingBar;
    public boolean expandEnable = true;
    public boolean pullRefreshEnable = false;
    public RefreshListener refreshListener;
    public ProgressBar loadingView;

    public CollapsingTitleBar(Context context) {
        super(context);
    }

    public CollapsingTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViews(ToolBarView toolBar, CollapsingBar collapsingBar) {
        this.toolBar = toolBar;
        this.collapsingBar = collapsingBar;
        if (collapsingBar != null) {
            collapsingBar.setVisibility(expandEnable ? View.VISIBLE : View.GONE);
        }
        if (toolBar != null) {
            toolBar.setTitleTextVisible(!expandEnable);
        }
    }

    public ToolBarView getToolBar() {
        return toolBar;
    }

    public CollapsingBar getCollapsingBar() {
        return collapsingBar;
    }

    public boolean isExpandEnable() {
        return expandEnable;
    }

    /**
     * A bar that cannot expand hides its big title and shows the title in the tool bar.
     */
    public void setExpandEnable(boolean expandEnable) {
        this.expandEnable = expandEnable;
        if (collapsingBar != null) {
            collapsingBar.setVisibility(expandEnable ? View.VISIBLE : View.GONE);
        }
        if (toolBar != null && !expandEnable) {
            toolBar.setTitleTextVisible(true);
        }
    }

    public boolean isPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(loadingView, lp);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }
}
