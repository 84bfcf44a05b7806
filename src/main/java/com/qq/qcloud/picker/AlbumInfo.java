package com.qq.qcloud.picker;

import app.picker.MediaStoreHelper.GalleryEntity;

/**
 * One album of the media store as the album lists show it: the gallery entry under the name the
 * older album screens use.
 */
public class AlbumInfo extends GalleryEntity {

    public static AlbumInfo from(GalleryEntity entity) {
        AlbumInfo info = new AlbumInfo();
        info.bucketName = entity.bucketName;
        info.imageId = entity.imageId;
        info.imageCount = entity.imageCount;
        info.bucketId = entity.bucketId;
        info.imagePath = entity.imagePath;
        return info;
    }
}
