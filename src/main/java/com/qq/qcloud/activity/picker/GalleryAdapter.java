/*
 * Keeps the BucketItems in a list parallel to the entities handed to the base adapter, so a
 * position in the base adapter maps to its bucket through getBucket. addAll appends to both lists
 * and clear empties both, which keeps them aligned position for position.
 */
package com.qq.qcloud.activity.picker;

import com.qq.qcloud.picker.PhotoPicker.BucketItem;

import java.util.ArrayList;
import java.util.List;

import app.picker.MediaStoreHelper;

/**
 * The album list of the photo pickers: name, photo count and cover of each album.
 */
public class GalleryAdapter extends app.event.model.GalleryAdapter {
    private final ArrayList<BucketItem> buckets = new ArrayList<BucketItem>();

    public void addAll(List<BucketItem> list) {
        if (list == null) {
            return;
        }
        // Copies id, name, count and cover path of each bucket into the entity type the base
        // adapter displays.
        List<MediaStoreHelper.GalleryEntity> entities = new ArrayList<MediaStoreHelper.GalleryEntity>(list.size());
        for (BucketItem bucket : list) {
            MediaStoreHelper.GalleryEntity entity = new MediaStoreHelper.GalleryEntity();
            entity.bucketId = bucket.bucketId;
            entity.bucketName = bucket.name;
            entity.imageCount = bucket.count;
            entity.imagePath = bucket.cover;
            entities.add(entity);
        }
        buckets.addAll(list);
        addItems(entities);
    }

    public BucketItem getBucket(int position) {
        // Returns null for a position outside the list.
        return position >= 0 && position < buckets.size() ? buckets.get(position) : null;
    }

    public void clear() {
        buckets.clear();
        clearItems();
    }
}
