package com.qq.qcloud.data;

import android.view.View;

/**
 * Told about the cells of a grid of groups: a tap on the cell at a position of the grid's data.
 */
public interface OnDataChangedListener {
    void onGridItemClick(View view, int position);
}
