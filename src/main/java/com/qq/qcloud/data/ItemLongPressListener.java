package com.qq.qcloud.data;

import android.view.View;

/**
 * Told when an item of a list that handles its own touches is long pressed; true when handled.
 */
public interface ItemLongPressListener {
    boolean onItemLongPress(View view, int position);
}
