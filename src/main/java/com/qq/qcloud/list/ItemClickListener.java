package com.qq.qcloud.list;

import android.view.View;

/** Told of a tap on the item at a position of a list. */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
