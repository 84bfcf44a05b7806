package com.qq.qcloud.search.view;

import android.view.View;

import com.qq.qcloud.search.data.SearchFeedData;

/**
 * A GridFeedView row: a cloud album row opens that album (its keyword is the album id), any other
 * row the full results of its keyword.
 */
class GridRowClickListener implements View.OnClickListener {

    private final GridFeedView view;

    private final SearchFeedData row;

    GridRowClickListener(GridFeedView view, SearchFeedData row) {
        this.view = view;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.type == SearchFeedData.DataType.TYPE_LOCAL_CLOUDALBUM) {
            view.openAlbum(row.keyword);
        } else {
            view.openDetail(row.keyword);
        }
    }
}
