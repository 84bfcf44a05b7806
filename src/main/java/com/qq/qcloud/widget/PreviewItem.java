package com.qq.qcloud.widget;

import android.graphics.Bitmap;

import com.qq.qcloud.api.FileInfo;

import java.lang.ref.SoftReference;

/** A picture of the online photo viewer: its file, its bitmap once loaded, and how far it has downloaded. */
public class PreviewItem {
    public final FileInfo fileInfo;
    public SoftReference<Bitmap> bitmapRef;
    /** Set while its download runs, so that it is asked for only once. */
    public boolean loading;
    public long downloadedSize;
    public long fileSize;

    public PreviewItem(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
        this.fileSize = fileInfo.fileSize;
    }
}
