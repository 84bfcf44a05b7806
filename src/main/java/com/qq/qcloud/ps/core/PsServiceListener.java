package com.qq.qcloud.ps.core;

/**
 * Told how many photos of the photo stream are being sent and how many failed.
 */
public interface PsServiceListener {

    void onServiceStateChanged(int uploadingCount, int failedCount);
}
