package com.qq.qcloud.widget.stickyheader;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that groups its rows under headers. Rows with the same header id share one header,
 * which StickyListHeadersListView shows above the first row of the group and keeps pinned at the
 * top while the group scrolls.
 */
public interface StickyHeaderProvider {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
