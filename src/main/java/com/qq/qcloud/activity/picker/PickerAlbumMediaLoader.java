/*
 * Loads one gallery's media from MediaStore page by page on a background thread, sorts each page
 * newest first, and attaches the uploaded-record keys once deduplication has finished.
 * deliverResult merges each page into loadData and calls forceLoad again until isLoadComplete, so
 * a single start yields a chain of deliveries. Completion or reset clears the offsets and flags so
 * the next start begins a fresh pass.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.util.Pair;

import androidx.loader.content.AsyncTaskLoader;

import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickerAlbumMediaLoader extends AsyncTaskLoader<MediaLoader.LoadResult> {

    public static final int LOAD_ALBUM = 0;

    public static final int LOAD_ALL_VIDEO = 1;

    public static final int LOAD_ALL_IMAGE = 2;

    /**
     * Only LOAD_ALBUM is handled by loadInBackground; any other value throws there.
     */
    public int loadType;

    public String galleryId;

    /**
     * Rows requested per query; a query that returns fewer rows marks its stream as done.
     */
    public int pageSize;

    /**
     * Each offset advances by the count its query returns.
     */
    public int videoOffset;

    public int photoOffset;

    /**
     * Accumulates every page through deliverResult and caches uploadedKeys across pages.
     */
    public MediaLoader.LoadResult loadData;

    public boolean videoLoaded;

    public boolean photoLoaded;

    /**
     * Passed unchanged to both paged queries.
     */
    public long startTime;

    public PickerAlbumMediaLoader(Context context, String galleryId, int loadType, long startTime, int pageSize) {
        super(context);
        this.loadType = loadType;
        this.galleryId = galleryId;
        loadData = new MediaLoader.LoadResult();
        this.startTime = startTime;
        this.pageSize = pageSize;
    }

    @Override
    public void deliverResult(MediaLoader.LoadResult data) {
        loadData.mergeWith(data);
        // Each page is delivered as is, while loadData keeps the running total.
        super.deliverResult(data);
        // A reset also stops the chain; otherwise each delivery schedules the next page.
        if (isLoadComplete() || isReset()) {
            Logger2.logDebug("PickerAlbumMediaLoader", "all media data=" + loadData.items.size());
            resetState();
        } else {
            forceLoad();
        }
    }

    public final void resetState() {
        videoLoaded = false;
        photoLoaded = false;
        videoOffset = 0;
        photoOffset = 0;
        // The log above reads loadData's size before this clears it.
        loadData.reset();
    }

    public boolean isLoadComplete() {
        switch (loadType) {
            case LOAD_ALBUM:
                return videoLoaded && photoLoaded;
            case LOAD_ALL_VIDEO:
                return videoLoaded;
            case LOAD_ALL_IMAGE:
                return photoLoaded;
            default:
                throw new IllegalStateException("illegal type");
        }
    }

    @Override
    public MediaLoader.LoadResult loadInBackground() {
        switch (loadType) {
            case LOAD_ALBUM:
                MediaLoader.LoadResult result = loadMedia();
                // Refreshes the uploaded keys before filtering; when deduplication is not
                // finished, loadData.uploadedKeys is left as it was.
                loadUploadedPaths();
                result.filterUploaded(loadData.uploadedKeys);
                return result;
            default:
                throw new IllegalStateException("illegal type");
        }
    }

    public final void loadUploadedPaths() {
        if (!PreferenceUtil.isImageDeduplicateFinished() || !PreferenceUtil.isVideoDeduplicateFinished()) return;
        loadData.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).getImageMarks(String.valueOf(VelneliaApplication.getInstance().getUin()));
        loadData.uploadedKeys.addAll(PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).getVideoMarks(String.valueOf(VelneliaApplication
                .getInstance().getUin())));
    }

    public final MediaLoader.LoadResult loadMedia() {
        ArrayList<String> gallery = new ArrayList<>();
        gallery.add(galleryId);
        MediaLoader.LoadResult result = new MediaLoader.LoadResult();
        if (!videoLoaded) {
            // The first query advances videoOffset and sets videoLoaded. Example with pageSize
            // 400: 400 rows move the offset to 400 and loading continues, then 150 more rows reach
            // 550 and mark the stream done.
            Pair<Integer, List<? extends MediaStoreHelper.MediaItem>> pair = MediaStoreHelper.queryPhotosPaged(gallery, false, false, startTime, videoOffset, pageSize, null);
            // A null result ends that stream and returns this round's items unsorted, skipping the
            // second query until the next round.
            if (pair == null) {
                videoLoaded = true;
                return result;
            }
            List<? extends MediaStoreHelper.MediaItem> items = pair.second;
            result.items.addAll(items);
            videoOffset += pair.first;
            if (pair.first < pageSize) {
                videoLoaded = true;
                videoOffset = 0;
                Logger2.logInfo("PickerAlbumMediaLoader", "load video complete");
            }
        }
        if (!photoLoaded) {
            // The second query uses photoOffset and photoLoaded the same way, but its offset is
            // reset only once both streams are done.
            Pair<Integer, List<? extends MediaStoreHelper.MediaItem>> pair = MediaStoreHelper.queryVideosPaged(gallery, false, false, startTime, photoOffset, pageSize, null);
            if (pair == null) {
                photoLoaded = true;
                return result;
            }
            List<? extends MediaStoreHelper.MediaItem> items = pair.second;
            result.items.addAll(items);
            photoOffset += pair.first;
            if (pair.first < pageSize) {
                photoLoaded = true;
            }
        }

        // Newest dateAdded first; items with equal times put type 1 before type 2.
        Collections.sort(result.items, new Comparator<MediaStoreHelper.MediaItem>() {
            @Override
            public int compare(MediaStoreHelper.MediaItem lhs, MediaStoreHelper.MediaItem rhs) {
                if (lhs.dateAdded > rhs.dateAdded) {
                    return -1;
                } else if (lhs.dateAdded < rhs.dateAdded) {
                    return 1;
                } else {
                    if (lhs.type == 1 && rhs.type == 2) {
                        return -1;
                    } else if (lhs.type == 2 && rhs.type == 1) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        if (videoLoaded && photoLoaded) {
            videoOffset = 0;
            photoOffset = 0;
            Logger2.logInfo("PickerAlbumMediaLoader", "load photo and video complete, total size = " +
                    result.items.size() + "; uploaded size = " + (result.uploadedKeys != null ? result.uploadedKeys.size() : 0));
        }
        if (PreferenceUtil.isImageDeduplicateFinished() && PreferenceUtil.isVideoDeduplicateFinished()) {
            // The marks are read once and cached in loadData, and later pages reuse that set.
            if (loadData.uploadedKeys == null) {
                result.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).getImageMarks(String.valueOf(VelneliaApplication.getInstance().getUin()));
                result.uploadedKeys.addAll(PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).getVideoMarks(String.valueOf(VelneliaApplication.getInstance().getUin())));
                loadData.uploadedKeys = result.uploadedKeys;
            } else {
                result.uploadedKeys = loadData.uploadedKeys;
            }
        }
        return result;
    }


    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Every start forces a new load rather than delivering a cached result.
        forceLoad();
    }
}
