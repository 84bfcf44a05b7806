package com.qq.qcloud.widget.pulltorefresh;

import android.widget.ListView;

/**
 * The refresh listener of a pull-to-refresh list view.
 */
public interface RefreshListener extends PullToRefreshBase.OnRefreshListener<ListView> {
}
