/*
 * Looks up a cell's image, duration badge and duration text once, so binding does not search the
 * views again; item holds the entry the cell currently shows.
 */
package com.qq.qcloud.search.view;

import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;

/**
 * The views of one image cell of GridFeedView, and the item it shows.
 */
class GridItemHolder {

    final View container;

    final ImageBox image;

    final View durationLayout;

    final TextView durationText;

    ListItems.CommonItem item;

    /**
     * The container must hold views with the file_img, media_duration_layout and media_duration
     * ids.
     */
    GridItemHolder(View container) {
        this.container = container;
        image = (ImageBox) container.findViewById(R.id.file_img);
        durationLayout = container.findViewById(R.id.media_duration_layout);
        durationText = (TextView) container.findViewById(R.id.media_duration);
    }
}
