/*
 * Passes the item operations' results on to an image detail screen. Common actions, copies,
 * refreshes and state changes are each reported as onSomethingChanged. A move or a removal has the
 * pager read the item again. A rename is written into the current item before it is reported,
 * sharing has no effect, and favorite changes are passed on as they come.
 */
package com.qq.qcloud.activity.detail;

import android.content.Intent;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/** Tells an image detail screen (an {@link ImageDetailListener}) what the item operations did. */
class ImageDetailHost implements CommonItemHost {
    private final ImageDetailListener listener;

    ImageDetailHost(ImageDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommonAction(List<ListItems.CommonItem> commonItems, int action) {
        listener.onSomethingChanged();
    }

    @Override
    public void onNameAction(String filename) {
        // A rename applies only to the item shown at that moment; with no current item it is
        // dropped. The name is set on that object before onItemChanged, so the listener already
        // sees the new name.
        ListItems.CommonItem item = listener.getCurrentItem();
        if (item != null) {
            item.setName(filename);
            listener.onItemChanged(item);
        }
    }

    @Override
    public void onIntentAction(Intent intent) {
        listener.startBatchDownload(intent);
    }

    @Override
    public void onItemCopied(ListItems.CommonItem copiedItem) {
        listener.onSomethingChanged();
    }

    @Override
    public void onItemMoved(ListItems.CommonItem movedItem) {
        listener.refreshDetailFragment(movedItem);
    }

    @Override
    public void onItemShared(ListItems.CommonItem item) {
    }

    @Override
    public ListItems.CommonItem getCommonItem() {
        // The operations always act on whatever item the screen shows when they ask, not on an
        // item fixed when this host was made.
        return listener.getCurrentItem();
    }

    @Override
    public void onRefresh() {
        listener.onSomethingChanged();
    }

    @Override
    public void onItemRemoved(ListItems.CommonItem item) {
        listener.refreshDetailFragment(item);
    }

    @Override
    public void onStateChanged() {
        listener.onSomethingChanged();
    }

    @Override
    public boolean canDrag() {
        // Items in the image detail view are never offered for dragging.
        return false;
    }

    @Override
    public void onFavoriteChanged(boolean added) {
        listener.onFavoriteChanged(added);
    }
}
