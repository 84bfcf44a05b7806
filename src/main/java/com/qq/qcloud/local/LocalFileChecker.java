package com.qq.qcloud.local;

import android.text.TextUtils;

import com.qq.qcloud.model.CloudFileItem;

/** Whether a cloud file already has a copy on the phone. */
public final class LocalFileChecker {

    private LocalFileChecker() {
    }

    public static boolean exists(CloudFileItem item) {
        return item != null && !TextUtils.isEmpty(FileIdJoiner.getLocalPath(item));
    }
}
