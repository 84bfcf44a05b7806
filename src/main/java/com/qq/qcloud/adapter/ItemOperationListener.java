package com.qq.qcloud.adapter;

/**
 * Told which row of a list the user asked to operate on (its operation button or a long press),
 * by the row's position in the adapter.
 */
public interface ItemOperationListener {
    void onClick(int position);
}
