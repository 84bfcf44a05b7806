package com.qq.qcloud.task;

/**
 * How an older screen's background work ended: 105 the files were queued for upload, 106 a link
 * was saved into the disk, any other code a failure.
 */
public class TaskResult {
    public static final int CODE_UPLOAD_QUEUED = 105;
    public static final int CODE_LINK_SAVED = 106;
    public static final int CODE_FAILED = -1;

    private final int code;

    public TaskResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
