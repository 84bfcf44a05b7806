package com.qq.qcloud.widget.stickyheader;

import android.view.View;

/**
 * Told when a group header of a StickyListHeadersListView (the pinned one or one in the list) is
 * tapped, with the position of the list row it heads.
 */
public interface OnHeaderClickListener extends StickyListHeadersListView.OnHeaderClickListener {

    void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition);

    @Override
    default void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
            boolean currentlySticky) {
        onHeaderClick(l, header, itemPosition);
    }
}
