package com.qq.qcloud.frw.content;

import android.content.Context;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.model.CloudFileItem;

/** The recent files, newest change first; its count goes to the recent component's footer. */
class RecentAdapter extends ItemAdapter<CloudFileItem> {
    RecentAdapter(Context context) {
        super(context);
    }
}
