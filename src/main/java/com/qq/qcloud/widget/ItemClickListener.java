/*
 * Callback receiving the clicked item's view, position and row id.
 */
package com.qq.qcloud.widget;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View v, int position, long id);
}
