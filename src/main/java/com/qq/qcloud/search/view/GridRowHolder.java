package com.qq.qcloud.search.view;

import android.view.View;

import com.qq.qcloud.search.data.SearchFeedData;

/**
 * The four image cells of a GridFeedView row (found by GridFeedView.ITEM_IDS) and the row they
 * show.
 */
class GridRowHolder {

    final GridItemHolder[] itemHolders = new GridItemHolder[GridFeedView.ITEM_IDS.length];

    SearchFeedData data;

    GridRowHolder(GridFeedView view, View root) {
        for (int i = 0; i < itemHolders.length; i++) {
            itemHolders[i] = new GridItemHolder(root.findViewById(GridFeedView.ITEM_IDS[i]));
        }
    }
}
