package com.qq.qcloud.activity.detail;

import com.qq.qcloud.model.FileItem;

/** A screen that plays one file of the older screens: it holds the file shown. */
public interface PlaybackCallback {

    void setCurrentItem(FileItem item);

    void onItemChanged(FileItem item);

    FileItem getCurrentItem();

    void refreshTitleText();
}
