package com.qq.qcloud.gallery;

/**
 * A gallery (media-store bucket) of the device: its id, name, number of photos and the media-store
 * id of the photo shown as its cover (0 when it has none yet).
 */
public class GalleryItem {
    private final String bucketId;
    private final String name;
    private Integer count = 0;
    private Long coverImageId = 0L;

    public GalleryItem(String bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getCoverImageId() {
        return coverImageId;
    }

    public void setCoverImageId(Long coverImageId) {
        this.coverImageId = coverImageId;
    }
}
