package com.qq.qcloud.frw.content;

import android.content.Context;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.data.OfflineFileItem;

/** The QQ offline files' rows: the friend each was sent to or received from. */
class OfflineFileAdapter extends ItemAdapter<OfflineFileItem> {
    OfflineFileAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getInfo(OfflineFileItem item) {
        return item.peerName == null ? super.getInfo(item) : item.peerName;
    }
}
