/*
 * Loads local media from MediaStoreHelper on a background thread in one pass and marks which
 * entries are already recorded, using a per-account key set from PickerRecordsManager.
 * loadInBackground picks one load routine by loadType. That routine fills the shared LoadResult's
 * item list and, when the matching deduplication preference reports finished, its uploadedKeys.
 * refresh() then derives visibleItems as the items whose key is not in that set. The same
 * LoadResult object is reused and returned on every load.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.MediaItem;
import app.picker.PickerRecordsManager;

/**
 * onStartLoading always calls forceLoad, so every start runs loadInBackground again instead of
 * reusing the previous result.
 */
public class MediaLoader extends BaseAsyncLoader<MediaLoader.LoadResult> {

    /**
     * In the code, 0 loads photos and videos, 1 photos, 2 videos and 3 audio. Any other value
     * loads nothing new, and the previous items are kept.
     */
    public int loadType;
    /**
     * Filled from the constructor's cutImage argument and handed to MediaStoreHelper as the flag
     * after includeHidden.
     */
    public boolean excludeHidden;
    public long timeLimit;
    public ArrayList<String> folderPaths;
    public boolean includeHidden;
    /**
     * Created once per loader. Each load replaces result.items but keeps the object, so
     * uploadedKeys survives from the last load when a branch does not assign it.
     */
    public LoadResult result;

    /**
     * Holds every loaded item and the subset still shown after removing items whose key is in
     * uploadedKeys. A null uploadedKeys means nothing is filtered out.
     */
    public static class LoadResult {

        public ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        public ArrayList<MediaItem> visibleItems = new ArrayList<MediaItem>();
        public HashSet<String> uploadedKeys;

        public void addAllFrom(LoadResult other) {
            items.addAll(other.items);
            visibleItems.addAll(other.visibleItems);
        }
        /**
         * Nulls uploadedKeys after clearing it, so the next filter shows all items until a new key
         * set is assigned.
         */
        public void reset() {
            items.clear();
            visibleItems.clear();
            if (uploadedKeys != null) {
                uploadedKeys.clear();
                uploadedKeys = null;
            }

        }

        public void refresh() {
            filterUploaded(null);
        }

        /**
         * A non-null source replaces uploadedKeys, and a null source keeps the current set.
         * visibleItems always becomes a fresh list. For example, with items [a, b, c] and only b's
         * key in the set, visibleItems becomes [a, c].
         */
        public void filterUploaded(HashSet<String> source) {
            if (source != null) {
                uploadedKeys = source;
            }
            ArrayList<MediaItem> filtered = new ArrayList<MediaItem>();
            if (uploadedKeys != null) {
                for (MediaItem item : items) {
                    String key = keyOf(item);
                    if (!uploadedKeys.contains(key)) {
                        filtered.add(item);
                    }
                }
            } else {
                filtered.addAll(items);
            }
            visibleItems = filtered;
        }

        public ArrayList<MediaItem> getItems(boolean all) {
            return all ? items : visibleItems;
        }

        /**
         * Returns the loaded items that filtering removed, compared with equals. With items [a, b,
         * c] and visibleItems [a, c], the result is [b].
         */
        public ArrayList<MediaItem> getNewItems() {
            ArrayList<MediaItem> all = new ArrayList<>();
            all.addAll(items);
            all.removeAll(visibleItems);
            return all;
        }

        /**
         * The key is the decimal string of a path's hashCode, and it must match the strings stored
         * in uploadedKeys. Type 2 and type 3 items are cast to VideoEntity and AudioEntity, so an
         * item of another class carrying those types throws ClassCastException.
         */
        public final String keyOf(MediaItem item) {
            switch (item.type) {
                case 1:
                    return String.valueOf(item.path.hashCode());
                case 2:
                    return String.valueOf(((MediaStoreHelper.VideoEntity)item).path3.hashCode());
                case 3:
                    return String.valueOf(((MediaStoreHelper.AudioEntity)item).path2.hashCode());
                default:
                    return String.valueOf(item.path.hashCode());
            }
        }

        /**
         * Appends both lists and adopts the other result's key set only when this one has none
         * yet, so the first non-null set received is kept.
         */
        public void mergeWith(LoadResult other) {
            addAllFrom(other);
            if (uploadedKeys == null) {
                uploadedKeys = other.uploadedKeys;
            }
        }
    }

    /**
     * Uses type 3, no folder paths, no time limit and both flags false, so this loader lists audio
     * files.
     */
    public MediaLoader(Context context) {
        this(context, null, false, false, 0, 3);
    }

    /**
     * @param type 0:全部 1:图片 2:视频
     */
    public MediaLoader(Context context, ArrayList<String> folderPaths,
                       boolean includeHidden,
                       boolean cutImage, long timeLimit, int type) {
        super(context);
        loadType = type;
        excludeHidden = cutImage;
        this.timeLimit = timeLimit;
        this.folderPaths = folderPaths;
        this.includeHidden = includeHidden;
        result = new LoadResult();
    }

    @Override
    public LoadResult loadInBackground() {
        switch (loadType) {
            case 0:
                loadAll();
                break;
            case 1:
                loadPhotos();
                break;
            case 2:
                loadVideos();
                break;
            case 3:
                loadCloudItems();
            default:
                break;
        }

        // Runs after every branch, so visibleItems always reflects the items and keys just loaded.
        result.refresh();
        return result;
    }

    /**
     * Loads the marks unconditionally, unlike the other routines, which check a deduplication
     * preference first. The marks are keyed by the current account's uin as a string.
     */
    public final void loadCloudItems() {
        result.items = new ArrayList<MediaItem>();
        result.items.addAll(MediaStoreHelper.loadAudioList());
        result.uploadedKeys = PickerRecordsManager.getInstance(getContext()).getMusicMarks(String.valueOf(
                        VelneliaApplication.getInstance().getUin()));
    }

    public final void loadPhotos() {
        result.items = new ArrayList<MediaItem>();
        result.items.addAll(MediaStoreHelper.loadPhotos(folderPaths,
                includeHidden, excludeHidden, timeLimit,
                new MediaStoreHelper.MediaItemCallback() {
                    @Override
                    public void onItem(MediaItem entity) {

                    }

                }));
        // If image deduplication has not finished, uploadedKeys is left as it was from any earlier
        // load.
        if (PreferenceUtil.isImageDeduplicateFinished()) {
            result.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication
                    .getInstance()).getImageMarks(String.valueOf(
                            VelneliaApplication.getInstance().getUin()));
        }
    }

    public final void loadAll() {
        LogUtils.logInfo("MediaLoader", "load photo and video...");
        result.items = new ArrayList<MediaItem>();
        List<? extends MediaItem> images = MediaStoreHelper.loadPhotos(folderPaths,
                includeHidden, excludeHidden, timeLimit, new MediaStoreHelper.MediaItemCallback() {
                    @Override
                    public void onItem(MediaItem entity) {

                    }
                });

        List<? extends MediaItem> videos = MediaStoreHelper.loadVideos(folderPaths,
                includeHidden, excludeHidden, timeLimit, new MediaStoreHelper.MediaItemCallback() {
                    @Override
                    public void onItem(MediaItem entity) {

                    }
                });
        result.items.addAll(images);
        result.items.addAll(videos);
        // Orders items newest dateAdded first. On equal dates, type 1 sorts before type 2. For
        // example, lhs type 2 and rhs type 1 with dateAdded 100 each returns 1, which puts rhs
        // first.
        Collections.sort(result.items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem lhs, MediaItem rhs) {
                if (lhs.dateAdded > rhs.dateAdded) {
                    return -1;
                } else if (lhs.dateAdded < rhs.dateAdded) {
                    return 1;
                } else {
                    if (lhs.type == 1 && rhs.type == 2) {
                        return -1;
                    } else if (lhs.type == 2 && rhs.type == 1) {
                        return 1;
                    }
                    return 0;
                }
            }
        });
        // Video marks are added into the set returned for image marks, so a single set filters
        // both kinds of item.
        if (PreferenceUtil.isAnyDeduplicateFinished()) {
            result.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication
                    .getInstance()).getImageMarks(String.valueOf(
                            VelneliaApplication.getInstance().getUin()));
            result.uploadedKeys.addAll(PickerRecordsManager.getInstance(VelneliaApplication
                    .getInstance()).getVideoMarks(String.valueOf(
                            VelneliaApplication.getInstance().getUin())));
        }
        LogUtils.logInfo("MediaLoader", "load photo and video complete, total size = "
                + result.items.size() + "; uploaded size = "
                + (result.uploadedKeys == null ? 0 : result.uploadedKeys.size()));
    }

    public final void loadVideos() {
        result.items = new ArrayList<MediaItem>();
        result.items.addAll(MediaStoreHelper.loadVideos(folderPaths,
                includeHidden, excludeHidden, timeLimit,
                new MediaStoreHelper.MediaItemCallback() {
                    @Override
                    public void onItem(MediaItem entity) {

                    }

                }));
        if (PreferenceUtil.isVideoDeduplicateFinished()) {
            result.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication
                    .getInstance()).getVideoMarks(String.valueOf(
                            VelneliaApplication.getInstance().getUin()));
        }
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
