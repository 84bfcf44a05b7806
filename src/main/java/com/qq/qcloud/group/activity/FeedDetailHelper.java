package com.qq.qcloud.group.activity;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.dialog.action.ItemActionDialog;
import com.qq.qcloud.fragment.group.GroupOperationCallback;

/**
 * Runs the action picked in an item's menu of the feed: the item becomes the one the operation
 * works on, and the screen shows the operation.
 */
class FeedDetailHelper implements ItemActionDialog.OnActionClickListener {
    private final FeedDetailActivity activity;
    private final GroupOperationCallback callback;

    FeedDetailHelper(FeedDetailActivity activity, GroupOperationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onActionClick(int actionId, ListItems.CommonItem item) {
        activity.selectedItem = item;
        activity.showBatchOperation(actionId);
    }
}
