/*
 * Backs a photo grid with one item list that holds either account photos (PhotoItem, from
 * PhotoItemStore) or group images (GroupImage, from the group source or given entries). getView
 * reads the cache by item id. On a miss it shows a placeholder and queues a decode on a single
 * worker thread, which puts the bitmap in the cache and sends message 14 to the handler. No decode
 * is queued while paused, while flinging or after release. The selection is a set of image ids
 * used by the group screens and cleared when edit mode ends.
 */
package com.qq.qcloud.ps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.ps.core.ImageFileManager;
import com.qq.qcloud.ps.util.DeviceHelper;
import com.qq.qcloud.widget.GridItem;
import com.velnelia.sdk.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The grid of photos of the photo list (the account's photos, with their sending state) or of a
 * group (the group's photos, which can be selected in edit mode). Thumbnails load on a worker
 * thread, not while the grid flings or the screen is paused, and are kept in the cache.
 */
class TransferListener extends BaseAdapter implements AbsListView.OnScrollListener {

    private final BaseActivity activity;
    private final Handler handler;
    private final LruCache<Long, Bitmap> cache;
    private final GroupImageSource groupSource;
    /**
     * Holds either PhotoItem or GroupImage objects; getItemId and getView tell them apart with
     * instanceof.
     */
    private final List<Object> items = new ArrayList<Object>();
    /**
     * Ids of selected group images; the check mark shows them only in edit mode.
     */
    private final Set<Long> selected = new HashSet<Long>();
    /**
     * Ids with a decode queued or running, so a redraw does not queue the same thumbnail twice.
     */
    private final Set<Long> loadingIds = new HashSet<Long>();
    /**
     * One worker decodes thumbnails one after another, in the order getView asked for them.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private boolean editMode;
    /**
     * Written by pause, resume and scroll changes, and read when a decode is about to be queued.
     */
    private volatile boolean paused;

    TransferListener(BaseActivity activity, Handler handler, LruCache<Long, Bitmap> cache) {
        this(activity, handler, cache, null);
    }

    TransferListener(BaseActivity activity, Handler handler, LruCache<Long, Bitmap> cache, GroupImageSource groupSource) {
        this.activity = activity;
        this.handler = handler;
        this.cache = cache;
        this.groupSource = groupSource;
    }

    // ---- the photo list

    void load() {
        updateData();
    }

    void updateData() {
        items.clear();
        items.addAll(PhotoItemStore.list(DeviceHelper.getApp().getAccountId()));
        notifyDataSetChanged();
        // Message 1 follows most changes of which items the grid holds; replacing an item in place
        // does not send it.
        handler.sendEmptyMessage(1);
    }

    void addSending(PhotoItem item) {
        putItem(item);
    }

    void addSent(PhotoItem item) {
        putItem(item);
    }

    /**
     * An item whose id is already present replaces it at the same place; a new id goes to the top.
     */
    private void putItem(PhotoItem item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PhotoItem && ((PhotoItem) items.get(i)).id == item.id) {
                items.set(i, item);
                notifyDataSetChanged();
                return;
            }
        }
        items.add(0, item);
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /**
     * Every item with that id is removed, and message 1 is sent even when none matched.
     */
    void removeStatus(long id) {
        for (Iterator<Object> it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof PhotoItem && ((PhotoItem) item).id == id) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /**
     * New items each land at the top, so statuses [a, b] not yet shown end up in the order b, a.
     */
    void updateStatuses(Collection<PhotoItem> statuses) {
        for (PhotoItem item : statuses) {
            putItem(item);
        }
    }

    void destroy() {
        release();
    }

    // ---- a group

    void loadData() {
        items.clear();
        if (groupSource != null) {
            items.addAll(groupSource.load());
        }
        notifyDataSetChanged();
    }

    void setEntries(List<GroupImage> entries) {
        items.clear();
        items.addAll(entries);
        Set<Long> ids = new HashSet<Long>();
        for (GroupImage image : entries) {
            ids.add(image.imageId);
        }
        // The selection keeps only ids still among the new entries, so a photo gone from the group
        // drops out of it.
        selected.retainAll(ids);
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /** The local files of these photos are known now: their thumbnails load. */
    void updateThumbnails(List<GroupImage> entries) {
        notifyDataSetChanged();
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode forgets the selection, so entering it again starts with none selected.
        if (!editMode) {
            selected.clear();
        }
    }

    int getSelectedCount() {
        return selected.size();
    }

    boolean isSelected(GridItem item) {
        return selected.contains(Long.valueOf(item.key));
    }

    /**
     * key is the image id as decimal text; remove returns false when the id was not selected, and
     * then it is added.
     */
    void toggleSelected(String key, GridItem item) {
        Long id = Long.valueOf(key);
        if (!selected.remove(id)) {
            selected.add(id);
        }
        notifyDataSetChanged();
    }

    /** The sha1 of the selected photos. */
    List<String> getSelectedIds() {
        List<String> ids = new ArrayList<String>();
        for (Object item : items) {
            if (item instanceof GroupImage && selected.contains(((GroupImage) item).imageId)) {
                ids.add(((GroupImage) item).sha1);
            }
        }
        return ids;
    }

    void removeSelectedItems() {
        for (Iterator<Object> it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof GroupImage && selected.contains(((GroupImage) item).imageId)) {
                it.remove();
            }
        }
        selected.clear();
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /** The photos moved away, all but the failed ones (by sha1), leave this group. */
    void updateAfterMove(List<String> failedSha) {
        // A null failedSha means no image failed, so every selected image leaves; the selection is
        // cleared either way.
        for (Iterator<Object> it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof GroupImage && selected.contains(((GroupImage) item).imageId)
                    && (failedSha == null || !failedSha.contains(((GroupImage) item).sha1))) {
                it.remove();
            }
        }
        selected.clear();
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /** The photos deleted in the viewer (by id) leave the grid. */
    void removeDeletedItems(List<String> deletedIds) {
        if (deletedIds == null) {
            return;
        }
        for (Iterator<Object> it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            // deletedIds are compared with the image id written as a decimal string, so "42"
            // matches imageId 42.
            if (item instanceof GroupImage && deletedIds.contains(Long.toString(((GroupImage) item).imageId))) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    // ---- both

    void resume() {
        paused = false;
        notifyDataSetChanged();
    }

    void pause() {
        paused = true;
    }

    void release() {
        // After shutdownNow, loadThumbnail queues nothing more, waiting decodes are dropped, and
        // the cache is emptied.
        loader.shutdownNow();
        cache.evictAll();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, and getItemId then falls back to the position.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        if (item instanceof PhotoItem) {
            return ((PhotoItem) item).id;
        }
        return item instanceof GroupImage ? ((GroupImage) item).imageId : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.ps_grid_item, parent, false);
        // The same id keys both the thumbnail cache and the selection set.
        final long id = getItemId(position);
        Object item = getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.ps_grid_image);
        Bitmap bitmap = cache.get(id);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.photostream_default_photo_90);
            // Account photos carry their own local path, while group images ask ImageFileManager
            // by id; a null path loads nothing.
            loadThumbnail(id, item instanceof PhotoItem ? ((PhotoItem) item).localPath
                    : ImageFileManager.getInstance().getLocalPath(id));
        }
        TextView state = (TextView) view.findViewById(R.id.ps_grid_state);
        int stateText = 0;
        if (item instanceof PhotoItem) {
            int s = ((PhotoItem) item).state;
            // State 1 shows "sending", 2 or more shows "failed", and anything else, such as 0,
            // hides the label.
            stateText = s == 1 ? R.string.ps_state_sending : s >= 2 ? R.string.ps_state_failed : 0;
        }
        state.setVisibility(stateText != 0 ? View.VISIBLE : View.GONE);
        if (stateText != 0) {
            state.setText(stateText);
        }
        view.findViewById(R.id.ps_grid_check).setVisibility(editMode && selected.contains(id) ? View.VISIBLE : View.GONE);
        return view;
    }

    private void loadThumbnail(final long id, final String path) {
        // Nothing is queued while paused, without a path, after release, or when this id is
        // already loading (add returns false).
        if (paused || path == null || loader.isShutdown() || !loadingIds.add(id)) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ThumbnailDecoder.decode(path, false);
                // A failed decode caches nothing and sends no message, so the placeholder stays
                // until a later getView tries again.
                if (bitmap != null) {
                    cache.put(id, bitmap);
                    handler.sendEmptyMessage(14);
                }
                // The id leaves loadingIds through the handler rather than on the worker; only
                // after that can the same id be queued again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingIds.remove(id);
                    }
                });
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses loading; idle or touch scrolling resumes it and redraws, so the
        // placeholders still visible queue their decodes.
        paused = scrollState == SCROLL_STATE_FLING;
        if (!paused) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
