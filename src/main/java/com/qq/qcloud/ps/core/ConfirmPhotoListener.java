package com.qq.qcloud.ps.core;

/**
 * Told when the number of photos waiting to go up changes.
 */
public interface ConfirmPhotoListener {

    void onPendingCountChanged(int count);
}
