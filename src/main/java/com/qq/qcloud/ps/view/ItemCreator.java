/*
 * Rebuilds a gallery item from a Parcel for Android's Parcelable machinery, and makes typed arrays
 * of items for it.
 */
package com.qq.qcloud.ps.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a gallery item back in the order writeToParcel wrote it.
 */
public final class ItemCreator implements Parcelable.Creator<PSViewerTencentGallery$Item> {
    @Override
    public PSViewerTencentGallery$Item createFromParcel(Parcel source) {
        PSViewerTencentGallery$Item item = new PSViewerTencentGallery$Item();
        // Reads go strictly in the written order: a long, seven strings, then a long. Any change
        // to how the item is written must be mirrored here, or fields take each other's values.
        item.id = source.readLong();
        item.localPath = source.readString();
        item.thumbUrl = source.readString();
        item.previewUrl = source.readString();
        item.fileSize = source.readString();
        item.downloadKey = source.readString();
        item.downloadUrl = source.readString();
        item.fileName = source.readString();
        item.modifyTime = source.readLong();
        return item;
    }

    @Override
    public PSViewerTencentGallery$Item[] newArray(int size) {
        return new PSViewerTencentGallery$Item[size];
    }
}
