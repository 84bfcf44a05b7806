package com.qq.qcloud.adapter;

/** Hears how many items an adapter holds whenever that changes. */
public interface OnCountChangedListener {
    void onCountChanged(int count);
}
