package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

/** The screen around an image page: the page's taps show or hide its bars. */
public interface ImageViewListener {
    void toggleTitleBar();

    /** Whether only the original image is to be shown. */
    boolean isOriginOnly();

    ListItems.CommonItem getCurrentItem();
}
