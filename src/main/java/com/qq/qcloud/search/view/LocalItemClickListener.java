/*
 * On a click, the listener reads the clicked view's tag. If the tag is a CommonItem and the feed
 * view's context is an Activity, it opens the detail screen with a list holding only that item.
 */
package com.qq.qcloud.search.view;

import android.app.Activity;
import android.view.View;

import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;

import java.util.Collections;

/**
 * A file cell of LocalFeedView: opens the file its tag holds in the detail screen.
 */
class LocalItemClickListener implements View.OnClickListener {

    private final LocalFeedView view;

    LocalItemClickListener(LocalFeedView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Any other tag, or a context that is not an Activity, makes the click do nothing. The
        // cast below relies on this check because startSingle takes an Activity.
        if (tag instanceof ListItems.CommonItem && view.getContext() instanceof Activity) {
            ListItems.CommonItem item = (ListItems.CommonItem) tag;
            ViewDetailActivity.startSingle((Activity) view.getContext(), item,
                    Collections.singletonList(item), false);
        }
    }
}
