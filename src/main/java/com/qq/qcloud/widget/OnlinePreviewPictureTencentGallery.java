/*
 * Keeps the pictures of one disk folder as a list of file records, plus a map from file key to
 * PreviewItem state that getItemAt fills on first request. For each page, loadBitmap looks for the
 * bitmap in the item's soft reference and then in the picture loader's cache. Only if both miss
 * does it start one download, which reports to the page's wheel through the given handler. The
 * loading flag limits each picture to that one request until resetLoading clears it.
 * setLoadingProgress drives the wheel of the page now shown, while removePicture and release
 * recycle bitmaps and drop items.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.loader.PictureLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery of the online photo viewer: one page per picture of a disk folder. A page shows the
 * picture once its loader has it; until then its cover and wheel show, and the loader is asked for
 * it once.
 */
public class OnlinePreviewPictureTencentGallery extends TencentGallery {
    private List<FileInfo> pictureList;
    /**
     * setPictureList does not touch this map, so items of pictures no longer listed stay until
     * removePicture or release.
     */
    private Map<String, PreviewItem> previewItems;
    private Handler handler;
    private PictureLoader pictureLoader;
    private String dirKey;

    public OnlinePreviewPictureTencentGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onSetup() {
        pictureList = new ArrayList<FileInfo>();
        previewItems = new HashMap<String, PreviewItem>();
    }

    public final void setPictureList(List<FileInfo> pictures) {
        pictureList = pictures != null ? pictures : new ArrayList<FileInfo>();
    }

    public final List<FileInfo> getPictureList() {
        return pictureList;
    }

    /** The preview of each picture seen so far, by the file's key. */
    public final Map<String, PreviewItem> getPreviewItems() {
        return previewItems;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setPictureLoader(PictureLoader loader) {
        this.pictureLoader = loader;
    }

    /** The key of the disk folder the pictures are in. */
    public final void setDirKey(String dirKey) {
        this.dirKey = dirKey;
    }

    public final String getDirKey() {
        return dirKey;
    }

    public final void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public final int getCurrentPosition() {
        return getSelectedItemPosition();
    }

    public final int getItemCount() {
        return pictureList.size();
    }

    /** The preview of the picture at position, or null out of range. */
    public final Object getItemAt(int position) {
        if (position < 0 || position >= pictureList.size()) {
            return null;
        }
        FileInfo info = pictureList.get(position);
        PreviewItem item = previewItems.get(info.key);
        if (item == null) {
            item = new PreviewItem(info);
            previewItems.put(info.key, item);
        }
        return item;
    }

    /** Lets the pictures not yet shown be asked for again. */
    public final void resetLoading() {
        for (PreviewItem item : previewItems.values()) {
            // Items whose bitmap was never loaded, or was reclaimed by the garbage collector, lose
            // their flag so the next loadBitmap requests them again; items still holding a bitmap
            // are left alone.
            if (item.bitmapRef == null || item.bitmapRef.get() == null) {
                item.loading = false;
            }
        }
    }

    /** Shows percent (0 to 100) on the wheel of the page now shown. */
    public final void setProgress(int percent) {
        setLoadingProgress(percent);
    }

    /** Shows percent (0 to 100) on the wheel of the page now shown; at 100 the wheel goes. */
    public final void setLoadingProgress(float percent) {
        View view = getCurrentView();
        if (view == null || !(view.getTag() instanceof PreviewViewHolder)) {
            return;
        }
        PreviewViewHolder holder = (PreviewViewHolder) view.getTag();
        // Scales percent to the wheel's fullCircle and truncates, so 50 gives half of fullCircle,
        // rounded down.
        holder.progressWheel.setProgress((int) (percent * ProgressWheel.fullCircle / 100));
        holder.progressWheel.setVisibility(percent >= 100 ? View.GONE : View.VISIBLE);
    }

    public final void removePicture(FileInfo info) {
        pictureList.remove(info);
        PreviewItem item = previewItems.remove(info.key);
        // recycle accepts a null item, which is what remove returns for a key never seen.
        recycle(item);
    }

    /** Frees the bitmaps of the pictures. */
    public final void release() {
        for (PreviewItem item : previewItems.values()) {
            recycle(item);
        }
        // After clearing, getItemAt builds fresh items with no bitmap and loading false, so pages
        // are fetched again from the loader.
        previewItems.clear();
    }

    @Override
    protected final Bitmap loadBitmap(View child, int position) {
        PreviewItem item = (PreviewItem) getItemAt(position);
        if (item == null) {
            return null;
        }
        // The tag is the holder set by createChildView, so child must be a view made there.
        PreviewViewHolder holder = (PreviewViewHolder) child.getTag();
        Bitmap bitmap = item.bitmapRef != null ? item.bitmapRef.get() : null;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = pictureLoader.getCachedBitmap(item.fileInfo.parentPath, item.fileInfo.getName());
            if (bitmap != null) {
                // A cache hit counts as fully downloaded, so downloadedSize is set to the file
                // size.
                item.bitmapRef = new SoftReference<Bitmap>(bitmap);
                item.downloadedSize = item.fileSize;
            }
        }
        if (bitmap == null && !item.loading) {
            item.loading = true;
            // One request per item: loading stays true until resetLoading finds the item still
            // without a bitmap.
            pictureLoader.load(item.fileInfo, null, holder.progressWheel, handler, null);
        }
        // The cover is the wheel itself, so the wheel shows exactly while no bitmap is at hand.
        holder.coverView.setVisibility(bitmap == null ? View.VISIBLE : View.INVISIBLE);
        return bitmap;
    }

    @Override
    protected final Object getItem(int position) {
        return pictureList.get(position);
    }

    @Override
    protected final long getItemId(int position) {
        return position;
    }

    @Override
    protected final View createChildView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.online_preview_pic_item, null);
        PreviewViewHolder holder = new PreviewViewHolder();
        holder.imageView = (MultiTouchImageView) view.findViewById(R.id.preview_pic);
        holder.progressWheel = (ProgressWheel) view.findViewById(R.id.pic_loading);
        // The wheel doubles as the cover, so hiding the cover in loadBitmap hides the wheel too.
        holder.coverView = holder.progressWheel;
        view.setTag(holder);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public final int getCount() {
        // Returns 0 rather than failing while no list has been set.
        return pictureList == null ? 0 : pictureList.size();
    }

    private static void recycle(PreviewItem item) {
        if (item != null && item.bitmapRef != null) {
            Bitmap bitmap = item.bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Cleared even when the bitmap was already recycled, so the next loadBitmap goes
            // straight to the loader's cache.
            item.bitmapRef = null;
        }
    }
}
