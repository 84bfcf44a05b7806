package com.qq.qcloud.adapter;

import android.view.View;

/** The listeners of the group grid adapters. */
public final class GroupAdapterListeners {

    private GroupAdapterListeners() {
    }

    /** A group cell was tapped; index is the group's place in the adapter's items. */
    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }
}
