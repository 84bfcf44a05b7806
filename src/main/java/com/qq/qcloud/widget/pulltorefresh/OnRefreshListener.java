package com.qq.qcloud.widget.pulltorefresh;

import android.widget.ListView;

/**
 * The refresh listener of a pull-to-refresh list view (the older screens' name).
 */
public interface OnRefreshListener extends PullToRefreshBase.OnRefreshListener<ListView> {
}
