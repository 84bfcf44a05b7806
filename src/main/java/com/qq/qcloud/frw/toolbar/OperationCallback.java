package com.qq.qcloud.frw.toolbar;

/**
 * The main frame's operation callback under the name the disk page knows it by; it is
 * {@link com.qq.qcloud.frw.action.OperationCallback}.
 */
public interface OperationCallback extends com.qq.qcloud.frw.action.OperationCallback {
}
