/*
 * Grid of the device's videos: loadThumbnail reads thumbnails from the media store's video table,
 * and bindItem adds each video's length to its cell.
 */
package com.qq.qcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.qq.qcloud.api.MediaItem;
import com.qq.qcloud.api.VideoItem;
import com.qq.qcloud.utils.DateUtils;

import java.util.ArrayList;

/**
 * The grid of the device's videos, each with its length; thumbnails come from the media store.
 */
public class VideoGridAdapter extends MediaGridAdapter {

    public VideoGridAdapter(Context context, Handler handler, ArrayList<MediaItem> items, Integer columnWidth,
            Integer itemSize) {
        super(context, handler, items, columnWidth, itemSize);
    }

    @Override
    protected Bitmap loadThumbnail(MediaItem item) {
        // Same lookup as for photos, but in the video thumbnails by the item's media-store id.
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), item.id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, MediaItem item) {
        // Only a VideoItem shown in a cell that has a duration view gets its length shown.
        if (holder.duration != null && item instanceof VideoItem) {
            holder.duration.setVisibility(View.VISIBLE);
            // The length is stored in milliseconds and whole seconds are passed on, so 95500 ms
            // becomes 95.
            holder.duration.setText(DateUtils.formatSeconds(((VideoItem) item).duration / 1000));
        }
    }
}
