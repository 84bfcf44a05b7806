package com.qq.qcloud.ps.view;

/**
 * What the photo space's floating progress window shows.
 */
public enum ProgressState {
    SHOW_NONE,
    SHOW_NONETWORK_TEXT,
    SHOW_WAIT_UPLOAD_TEXT,
    SHOW_UPLOADING_MESSAGE,
    SHOW_FAILED_MESSAGE
}
