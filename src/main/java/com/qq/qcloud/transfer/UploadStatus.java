package com.qq.qcloud.transfer;

/**
 * 上传队列的总体状态
 */
public enum UploadStatus {
    /** 有任务正在上传 */
    HAS_UPLOADING,
    /** 剩下的任务都在等待网络 */
    ALL_WAITING_FOR_NETWORK,
    /** 剩下的任务全部失败 */
    ALL_FAIL,
    /** 全部完成（或没有任务） */
    ALL_FINISH
}
