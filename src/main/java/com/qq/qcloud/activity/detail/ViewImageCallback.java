package com.qq.qcloud.activity.detail;

import com.qq.qcloud.model.CloudFileItem;

/** The screen around the older image gallery: told which image is shown now (null for none). */
public interface ViewImageCallback {
    void onCurrentItemChanged(CloudFileItem item);
}
