package com.qq.qcloud.dialog.menu;

import android.content.Context;

import com.qq.qcloud.activity.detail.CommonItemHost;
import com.qq.qcloud.adapter.ListItems;

import java.util.List;

import app.menu2.ItemMenuDialog;
import app.recent.listener.CommonItemListener;

/**
 * The "more" menu of one item: the item menu of the app, whose picked action goes to the host's
 * onCommonAction.
 */
public class MoreMenuDialog extends ItemMenuDialog {

    public MoreMenuDialog(Context context, final CommonItemHost host, ListItems.CommonItem item) {
        super(context, new CommonItemListener() {
            @Override
            public void onCommonItemsChanged(List<ListItems.CommonItem> commonItems, int type) {
                host.onCommonAction(commonItems, type);
            }
        }, item);
    }

    public boolean isDismissed() {
        return !isShowing();
    }
}
