/*
 * Shows a list of media items in a grid of fixed-size cells whose views are found once and kept as
 * each cell's tag. getView shows an item's thumbnail when its soft reference still holds a live
 * bitmap. Otherwise it blanks the image and queues a load on a single-thread executor. The load
 * skips positions outside the range last given to updateVisibleRange, stores the bitmap on the
 * item and posts MSG_REFRESH, so the next getView finds it. Selection is kept by position and read
 * at bind time. After release() no further loads are queued.
 */
package com.qq.qcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.api.ApiMessages;
import com.qq.qcloud.api.MediaItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A grid of the device's photos or videos with a check mark on the selected ones. Thumbnails are
 * loaded one at a time off the main thread, only for cells still on screen; each one loaded posts
 * ApiMessages.MSG_REFRESH to the screen's handler.
 */
public abstract class MediaGridAdapter extends BaseAdapter {
    protected final Context context;
    private final Handler handler;
    private final ArrayList<MediaItem> items;
    private final int columnWidth;
    private final int itemSize;
    /**
     * Positions, not items: a mark belongs to whatever item sits at that index when the cell is
     * bound.
     */
    private final Set<Integer> selected = new HashSet<Integer>();
    /**
     * Items with a load queued or running, shared by the main thread and the loader and guarded by
     * its own monitor; since MediaItem equality is by id and type, two equal items share one load.
     */
    private final Set<MediaItem> loading = new HashSet<MediaItem>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Written on the main thread and read on the loader thread, hence volatile; visibleCount
     * starts at Integer.MAX_VALUE so that before the first updateVisibleRange every position
     * counts as visible.
     */
    private volatile int firstVisible = 0;
    private volatile int visibleCount = Integer.MAX_VALUE;

    /**
     * columnWidth and itemSize are unboxed into int fields here, so neither may be null.
     */
    public MediaGridAdapter(Context context, Handler handler, ArrayList<MediaItem> items, Integer columnWidth,
            Integer itemSize) {
        this.context = context;
        this.handler = handler;
        this.items = items;
        this.columnWidth = columnWidth;
        this.itemSize = itemSize;
    }

    /** The thumbnail of one item, read on the loader thread; null when there is none. */
    protected abstract Bitmap loadThumbnail(MediaItem item);

    /** Shows what is particular to the kind of item (the length of a video). */
    protected void bindItem(ItemViewHolder holder, MediaItem item) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent but not attached, then its layout params are replaced so
            // every cell is columnWidth by itemSize.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_media_grid_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, itemSize));
            holder = new ItemViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_photo);
            holder.duration = (TextView) convertView.findViewById(R.id.media_duration);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        MediaItem item = items.get(position);
        // The soft reference may have been cleared under memory pressure, or the bitmap recycled;
        // both cases fall through to a new load.
        Bitmap bitmap = item.thumbnail != null ? item.thumbnail.get() : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.thumb.setImageBitmap(bitmap);
        } else {
            // Clears the picture a recycled cell still shows from its previous item until this
            // item's thumbnail arrives.
            holder.thumb.setImageDrawable(null);
            requestThumbnail(position, item);
        }
        boolean isSelected = selected.contains(position);
        // Resource 0 removes the check mark; the tag keeps the shown state as a Boolean.
        holder.selectIcon.setImageResource(isSelected ? R.drawable.wifi_body_checked : 0);
        holder.selectIcon.setTag(isSelected);
        bindItem(holder, item);
        return convertView;
    }

    public void select(int position) {
        selected.add(position);
    }

    public void unselect(int position) {
        selected.remove(position);
    }

    public void clearSelection() {
        selected.clear();
    }

    /** The cells now on screen; thumbnails of the others are not loaded. */
    public void updateVisibleRange(int first, int count, int total) {
        firstVisible = first;
        visibleCount = count;
    }

    /** Stops loading; the adapter is not used afterwards. */
    public void release() {
        loader.shutdownNow();
    }

    /**
     * The check under the lock drops a request once the loader is shut down, or while the same
     * item is already queued, so repeated getView calls for one cell queue a single load.
     */
    private void requestThumbnail(final int position, final MediaItem item) {
        synchronized (loading) {
            if (loader.isShutdown() || !loading.add(item)) {
                return;
            }
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Visibility is checked when the task runs, not when it was queued: with first
                    // 20 and count 12 only positions 20 to 31 load, so cells scrolled past during
                    // the wait cost nothing and can be queued again later.
                    if (position < firstVisible || position >= firstVisible + visibleCount) {
                        return;
                    }
                    Bitmap bitmap = loadThumbnail(item);
                    if (bitmap != null) {
                        // Only a non-null bitmap is kept; after a null result the item has no
                        // thumbnail, so the next getView asks again.
                        item.thumbnail = new SoftReference<Bitmap>(bitmap);
                        if (handler != null) {
                            handler.sendEmptyMessage(ApiMessages.MSG_REFRESH);
                        }
                    }
                } finally {
                    // In finally so that a failing or skipped load still frees the item for a
                    // later request.
                    synchronized (loading) {
                        loading.remove(item);
                    }
                }
            }
        });
    }
}
