package com.qq.qcloud.transfer.upload;

/**
 * The one listener the add-file page sets on the upload queue; it hears what a
 * {@link PullListener} hears.
 */
public interface UploadListener extends PullListener {
}
