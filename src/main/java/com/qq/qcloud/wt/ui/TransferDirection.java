package com.qq.qcloud.wt.ui;

/** 传输方向：REV 接收，SND 发送 */
public enum TransferDirection {
    REV,
    SND
}
