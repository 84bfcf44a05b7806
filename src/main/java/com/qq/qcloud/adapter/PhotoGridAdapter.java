/*
 * Grid of the device's photos: the only addition to MediaGridAdapter is loadThumbnail, which runs
 * on the loader thread.
 */
package com.qq.qcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import com.qq.qcloud.api.MediaItem;

import java.util.ArrayList;

/**
 * The grid of the device's photos; thumbnails come from the media store.
 */
public class PhotoGridAdapter extends MediaGridAdapter {

    public PhotoGridAdapter(Context context, Handler handler, ArrayList<MediaItem> items, Integer columnWidth,
            Integer itemSize) {
        super(context, handler, items, columnWidth, itemSize);
    }

    @Override
    protected Bitmap loadThumbnail(MediaItem item) {
        // Asks the media store, through the context's content resolver, for the mini thumbnail of
        // the image whose id is the item's id.
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), item.id,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }
}
