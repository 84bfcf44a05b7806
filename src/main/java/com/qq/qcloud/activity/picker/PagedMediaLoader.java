/*
 * Loads local media from MediaStoreHelper in pages of pageSize, building a MediaLoader.LoadResult
 * for each page. After delivering each page, deliverResult merges it into the accumulated result
 * and calls forceLoad again until isAllLoaded reports the selected source finished. It then clears
 * the accumulated state through resetState. Paging state lives in per-source offsets and done
 * flags. A key set of marked items is fetched once per cycle, kept in result.uploadedKeys and
 * shared by every later page.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.util.Pair;

import androidx.loader.content.AsyncTaskLoader;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;

public class PagedMediaLoader extends AsyncTaskLoader<MediaLoader.LoadResult> {

    public static final String TAG = "com.qq.qcloud.activity.picker.b";
    public int loadType;
    public boolean excludeHidden;
    public long timeLimit;
    public ArrayList<String> folderPaths;
    public boolean includeHidden;
    public MediaLoader.LoadResult result;
    /**
     * When set through the second constructor, loadPicked queries photos for exactly these paths
     * instead of scanning folders.
     */
    public ArrayList<String> pickedPaths;
    /**
     * The offset advances by the count each paged query reports. loadPicked uses videoOffset and
     * videoDone even when it queries photos by path.
     */
    public int videoOffset;
    public int photoOffset;
    public int pageSize;
    public boolean photoDone;
    public boolean videoDone;

    /**
     * The consumer receives each page on its own, while result accumulates all pages. If loading
     * is unfinished and the loader is not reset, the next page is started right away. Otherwise
     * the flags, offsets and accumulated result are cleared so a later start begins again at
     * offset zero.
     */
    @Override
    public void deliverResult(MediaLoader.LoadResult data) {
        result.mergeWith(data);
        super.deliverResult(data);
        if(!isAllLoaded() && !isReset()){
            forceLoad();
        }else{
            LogUtils.logDebug(TAG, "all media data=" + result.items.size());
            resetState();
        }
    }
    /**
     * result.reset() also clears the shared uploadedKeys set and nulls it, so the next cycle
     * fetches the marks again.
     */
    public final void resetState(){
        photoDone = false;
        videoDone = false;
        photoOffset = 0;
        videoOffset = 0;
        result.reset();
    }
    /** Same as isAllLoaded. */
    public boolean isLoadComplete() {
        return isAllLoaded();
    }

    /**
     * The flag checked matches the one the routine for each type sets: type 1 is loadPicked, which
     * sets videoDone, and type 2 is loadPhotoPage, which sets photoDone. Any other type throws.
     */
    public boolean isAllLoaded(){
        switch (loadType) {
            case 0:{
                return photoDone && videoDone;
            }
            case 1:{
                return videoDone;
            }
            case 2:{
                return photoDone;
            }
            default:{
                throw new IllegalStateException("illegal type");
            }
        }
    }

    public PagedMediaLoader(Context context, ArrayList<String> folderPaths,
                            boolean includeHidden,
                            boolean cutImage, long timeLimit, int type,int pageSize) {
        super(context);
        loadType = type;
        excludeHidden = cutImage;
        this.timeLimit = timeLimit;
        this.folderPaths = folderPaths;
        this.includeHidden = includeHidden;
        result =  new MediaLoader.LoadResult();
        this.pageSize = pageSize;
    }
    /**
     * Leaves folderPaths null, both hidden flags false and timeLimit zero. loadPicked therefore
     * falls back to a video query with those defaults when pickedPaths is null.
     */
    public PagedMediaLoader(Context context,
                            ArrayList<String> pickedPaths,
                            int type, int pageSize){
        super(context);
        loadType = type;
        this.pickedPaths = pickedPaths;
        result =  new MediaLoader.LoadResult();
        this.pageSize = pageSize;
    }
    @Override
    public MediaLoader.LoadResult loadInBackground() {
        MediaLoader.LoadResult loadResult;
        switch (loadType) {
            case 0:{
                loadResult = loadMixedPage();
                break;
            }
            case 1:{
                loadResult = loadPicked(pickedPaths);
                break;
            }
            case 2:{
                loadResult = loadPhotoPage();
                break;
            }
            default:{
                throw new IllegalStateException("illegal type");
            }
        }
        // Computes this page's visibleItems from its own items and uploadedKeys before the page is
        // delivered.
        loadResult.refresh();
        return loadResult;
    }
    /**
     * Each call reads at most one video page and one photo page and sorts only this combined page,
     * so ordering holds within a page and not across pages.
     */
    public final MediaLoader.LoadResult loadMixedPage() {
        MediaLoader.LoadResult loadResult = new MediaLoader.LoadResult();

        if (!videoDone) {
            Pair<Integer, List<? extends MediaStoreHelper.MediaItem>> videos = MediaStoreHelper.queryVideosPaged(folderPaths, includeHidden, excludeHidden,
                    timeLimit, videoOffset, pageSize, null);
            // A null query result ends the video source and returns an empty page. Photos are then
            // read on the next forced load.
            if (videos == null) {
                videoDone = true;
                return loadResult;
            }
            loadResult.items.addAll(videos.second);
            videoOffset += videos.first;

            // A short page means the source is exhausted. For example, with pageSize 50, a count
            // of 50 moves the offset to 50 and continues, while a count of 20 marks video done.
            if (videos.first < pageSize) {
                videoDone = true;
                videoOffset = 0;
                LogUtils.logInfo(TAG, "load video complete");

            }
        }
        // photoOffset is not reset when photos finish alone. It is zeroed only once both sources
        // are done.
        if (!photoDone) {
            Pair<Integer, List<? extends MediaStoreHelper.MediaItem>> images = MediaStoreHelper.queryPhotosPaged(folderPaths, includeHidden,
                    excludeHidden, timeLimit, photoOffset, pageSize, null);
            if (images == null) {
                photoDone = true;
                return loadResult;
            }
            loadResult.items.addAll(images.second);
            photoOffset += images.first;

            if (images.first < pageSize) {
                photoDone = true;
            }
        }
        Collections.sort(loadResult.items, new Comparator<MediaStoreHelper.MediaItem>() {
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
                    }
                    return 0;
                }
            }
        });

        if (videoDone && photoDone) {
            videoOffset = 0;
            photoOffset = 0;
            LogUtils.logInfo(TAG, "load photo and video complete, total size = "
                    + loadResult.items.size() + "; uploaded size = "
                    + (loadResult.uploadedKeys == null ? 0 : loadResult.uploadedKeys.size()));
        }

        // Marks for images and videos are fetched together on the first page and cached in
        // result.uploadedKeys. Later pages reuse that same set instead of querying again.
        if (PreferenceUtil.isAnyDeduplicateFinished()) {
            if (result.uploadedKeys == null) {
                loadResult.uploadedKeys = PickerRecordsManager
                        .getInstance(VelneliaApplication
                        .getInstance()).getImageMarks(String.valueOf(
                        		VelneliaApplication.getInstance().getUin()));
                loadResult.uploadedKeys.addAll(PickerRecordsManager
                        .getInstance(VelneliaApplication
                        .getInstance()).getVideoMarks(String.valueOf(
                        		VelneliaApplication.getInstance().getUin())));
                result.uploadedKeys = loadResult.uploadedKeys;
            } else {
                loadResult.uploadedKeys = result.uploadedKeys;
            }
        }
        return loadResult;
    }

    /**
     * Uses videoOffset and videoDone as the cursor whichever query runs. Unlike loadMixedPage, any
     * count other than pageSize ends paging, and the offset returns to zero.
     */
    public final MediaLoader.LoadResult loadPicked(ArrayList<String> paths) {
        MediaLoader.LoadResult loadResult = new MediaLoader.LoadResult();;
        Pair<Integer, List<? extends MediaStoreHelper.MediaItem>> pair;
        if(paths!=null) {
            pair = MediaStoreHelper.queryPhotosByPathsPaged(paths, videoOffset, pageSize, null);
        }else {
            pair = MediaStoreHelper.queryVideosPaged(folderPaths, includeHidden,
                    excludeHidden, timeLimit, videoOffset, pageSize, null);
        }
        if(pair==null){
            videoDone = true;
            return loadResult;
        }
        loadResult.items.addAll(pair.second);
        videoOffset += pair.first;
        if (pair.first != pageSize) {
            videoOffset = 0;
            videoDone = true;
        }
        // Only image marks are used here. The first fetch is cached in result so later pages share
        // it.
        if (PreferenceUtil.isImageDeduplicateFinished()) {
            if (result.uploadedKeys == null) {
                loadResult.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication
                        .getInstance()).getImageMarks(String.valueOf(
                        		VelneliaApplication.getInstance().getUin()));
                result.uploadedKeys = loadResult.uploadedKeys;
            } else {
                loadResult.uploadedKeys = result.uploadedKeys;
            }
        }
        return loadResult;
    }

    /**
     * Pages through photos with photoOffset. When the query returns null or a count other than
     * pageSize, photoDone is set and the offset is zeroed for the next cycle.
     */
    public final MediaLoader.LoadResult loadPhotoPage() {
        MediaLoader.LoadResult loadResult = new MediaLoader.LoadResult();
        // Type 2 loads photos and filters them using image marks.
        Pair<Integer, List<? extends MediaStoreHelper.MediaItem>> pair = MediaStoreHelper.queryPhotosPaged(
                folderPaths, includeHidden, excludeHidden,
                timeLimit, photoOffset, pageSize, null);
        if(pair == null){
            //完成了
            photoDone = true;
            return loadResult;
        }
        loadResult.items.addAll(pair.second);
        photoOffset += pair.first;
        if (pair.first != pageSize) {
            photoOffset = 0;
            photoDone = true;
        }
        if (PreferenceUtil.isImageDeduplicateFinished()) {
            if (result.uploadedKeys == null) {
                loadResult.uploadedKeys = PickerRecordsManager.getInstance(VelneliaApplication
                        .getInstance()).getImageMarks(String.valueOf(
                        		VelneliaApplication.getInstance().getUin()));
                result.uploadedKeys = loadResult.uploadedKeys;
            } else {
                loadResult.uploadedKeys = result.uploadedKeys;
            }
        }
        return loadResult;
    }

    /**
     * Each start forces a new page load from the current offsets and flags.
     */
    @Override
    public void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
