/*
 * All row handling comes from ItemAdapter; the constructor only passes it the context.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.adapter.ListItem;

/** The video library's rows. */
class LibVideoAdapter extends ItemAdapter<ListItem> {
    LibVideoAdapter(Context context) {
        super(context);
    }
}
