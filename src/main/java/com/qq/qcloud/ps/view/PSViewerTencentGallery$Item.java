/*
 * Describes one photo to be shown in the viewer: its id, local, thumbnail, preview and download
 * locations, size, name and modify time. Instances can be written into a Parcel.
 */
package com.qq.qcloud.ps.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 包括远程信息的相关对象，用于指定待显示的图片资源，此信息由运行界面提供
 *
 */
public final class PSViewerTencentGallery$Item implements Parcelable
{

    public long id;

    public String localPath;

    public String thumbUrl;

    public String previewUrl;

    public String fileSize;

    public String downloadKey;

    public String downloadUrl;

    public String fileName;

    public long modifyTime = 0;

    public PSViewerTencentGallery$Item()
    {
    }

    /**
     * Searches items for this item's id and returns its one-based place, offset by from, over
     * total. If from is 10 and the id is at index 2, the result is "13/" plus total. An absent id
     * counts as index items.size().
     */
    public final String getPositionText(int from, int total, List<PSViewerTencentGallery$Item> items)
    {
        int i;
        for (i = 0; i < items.size() && items.get(i).id != id; i++)
        {
        }
        int value = i + from + 1;
        return value + "/" + total;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Null strings are written as "", so a reader gets empty strings, never null. The order is
        // id, seven strings, then modifyTime, and any reader must consume them in that order.
        dest.writeLong(id);
        dest.writeString(localPath == null ? "" : localPath);
        dest.writeString(thumbUrl == null ? "" : thumbUrl);
        dest.writeString(previewUrl == null ? "" : previewUrl);
        dest.writeString(fileSize == null ? "" : fileSize);
        dest.writeString(downloadKey == null ? "" : downloadKey);
        dest.writeString(downloadUrl == null ? "" : downloadUrl);
        dest.writeString(fileName == null ? "" : fileName);
        dest.writeLong(modifyTime);
    }

    public static final Creator<PSViewerTencentGallery$Item> CREATOR = new ItemCreator();

}
