package com.qq.qcloud.meta;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.GalleryGroupInfo;

import app.file.search.GallerySearcher;

/** The user's photo groups, read from the stored groups. */
public final class GalleryItemManager {

    private static final GalleryItemManager INSTANCE = new GalleryItemManager();

    private GalleryItemManager() {
    }

    public static GalleryItemManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The group with this key, or null when it is not stored. Reads the database. */
    public GalleryGroupInfo getGroupInfo(long groupKey) {
        for (ListItems.GalleryItem item : new GallerySearcher("", true).queryGalleries()) {
            if (item.groupKey == groupKey) {
                return new GalleryGroupInfo(item.getName(),
                        item.defaultGroup ? GalleryGroupInfo.TYPE_SYSTEM : GalleryGroupInfo.TYPE_USER);
            }
        }
        return null;
    }
}
