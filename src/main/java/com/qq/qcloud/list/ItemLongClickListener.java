package com.qq.qcloud.list;

import android.view.View;

/** Told of a long press on the item at a position of a list; true when it was handled. */
public interface ItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
