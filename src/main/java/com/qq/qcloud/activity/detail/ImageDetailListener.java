package com.qq.qcloud.activity.detail;

import android.content.Intent;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/** The screen around an image detail pager: told which image is shown and what happened to it. */
public interface ImageDetailListener {
    /** The pager moved to this item. */
    void setCurrentItem(ListItems.CommonItem item);

    ListItems.CommonItem getCurrentItem();

    /** The shown item's data changed. */
    void onItemChanged(ListItems.CommonItem item);

    void onSomethingChanged();

    /** The item was changed elsewhere (moved, renamed); the pager reads it again. */
    void refreshDetailFragment(ListItems.CommonItem item);

    void onFavoriteChanged(boolean addToFavorite);

    /** Starts the download the intent describes (LOCAL_DIR, CAN_PREVIEW_ONLINE). */
    void startBatchDownload(Intent intent);

    void onSelectionChanged(List<ListItems.CommonItem> selected, int count);
}
