package com.qq.qcloud.wt.model;

/**
 * One file sent or received over Wi-Fi transfer, as its history row keeps it.
 */
public class TransferRecord {
    public String filePath;
    /** 1 for a received file (it is on this device), otherwise sent. */
    public int transferType;
}
