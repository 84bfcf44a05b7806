package com.qq.qcloud.activity.detail;

import android.content.Context;

import com.qq.qcloud.adapter.ShareListener;

/** Fetches a preview image of the player screen from its url to a file, as the image loaders' fetcher does. */
final class QiniuBgDownloader extends ShareListener {

    QiniuBgDownloader(Context context) {
    }
}
