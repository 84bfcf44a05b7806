/*
 * Marks local media files that already exist in the account's cloud space by matching MediaStore
 * rows against keys built from the cloud file metadata. deduplicateMedia works on its own thread.
 * It first rebuilds marks from the transfer records. Then, for each category not yet finished, it
 * loads a FileKey set with queryFilterSet and walks MediaStore through scanCursor, which writes
 * matches in batches through PickerRecordsManager and saves modified-time checkpoints so a later
 * run can resume. startQuickDeduplicate instead fetches size and date-taken items from the file
 * system service and scans photos and videos with scanQuickCursor. Per-category finished flags in
 * preferences, plus broadcast intents, report completion to the rest of the app.
 */
package app.picker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.simpleinfo.SimpleItemList;
import com.qq.qcloud.channel.model.simpleinfo.SimplePicVideoItem;
import com.qq.qcloud.meta.model.Category.CategoryKey;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.cache.CategoryFactory;
import app.collect.CursorUtils;
import app.config.PathUris;
import com.qq.qcloud.provider.FileSystemContract;
import app.provider.ContentQueryHelper;
import app.transfer2.TransferCursorBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.permission.AccountPermissionHelper;

/**
 * Media去重
 */
public class MediaDeduplicateHelper {

    private static final String LOGTAG = "MediaDeduplicateHelper";

    /**
     * Shared static guard for the quick pass. startQuickDeduplicate raises it before requesting
     * items, and it is lowered when the quick thread ends or when the request returns no items or
     * fails. While it is raised, further calls to startQuickDeduplicate return at once.
     */
    public static boolean quickDeduplicating = false;

    /**
     * 重置自动上传表
     */
    public static void resetMarks() {
        // Clears the image and video mark tables for the current account only; audio marks are
        // left as they are.
        resetMarkTables();
    }

    /**
     * 重新标记本地存在的路径
     */
    public static void remarkPaths() {
        // Re-marks photo and video paths taken from the transfer records.
        remarkLocalPaths();
    }

    /**
     * 创建指定分类的过滤对象集合
     * 
     * @param categoryKey 云端分类
     * @return 过滤集合
     */
    public static HashSet loadFilterSet(long categoryKey) {
        // The set may be empty when the account has no files of this category or when the metadata
        // query fails. deduplicateMedia treats an empty set as nothing to match and marks the
        // category finished.
        return queryFilterSet(categoryKey);
    }

    /**
     * 对比照片，过滤已上传文件
     * 
     * @param filterSet 过滤对象集合
     * @return 已上传到微云的文件数量
     */
    public static int deduplicatePhotos(HashSet filterSet) {
        // Runs the two-phase, checkpointed photo scan. The photo finished flag is set afterwards
        // even if a phase threw.
        return runPhotoDeduplication(filterSet);
    }

    /**
     * 对比视频，过滤已上传文件
     * 
     * @param filterSet 过滤集合
     * @return 已上传到微云的文件数量
     */
    public static int deduplicateVideos(HashSet filterSet) {
        // Runs the two-phase, checkpointed video scan and then sets the video finished flag.
        return runVideoDeduplication(filterSet);
    }

    /**
     * 对比音频文件，过滤已上传文件
     * 
     * @param filterSet 过滤集合
     * @return 已上传到微云的文件数量
     */
    public static int deduplicateMusic(HashSet filterSet) {
        // Makes a single full pass over audio rows; no checkpoint is kept for this category.
        return runMusicDeduplication(filterSet);
    }

    /**
     * 对比照片和视频，过滤已上传文件
     * 
     * @param filterSet 过滤集合
     */
    public static void quickDeduplicate(HashSet filterSet) {
        // Returns at once. The scan runs on a background thread and ends with a broadcast.
        startQuickDeduplicateThread(filterSet);
    }

    /*****************************************************************************************
     * 
     * 方法：
     * 
     * 快速更新照片和视频上传自动记录
     * 
     *****************************************************************************************/

    public static boolean setQuickDeduplicating(boolean quickDeduplicating) {
        // Writes the shared static flag and returns the argument unchanged.
        MediaDeduplicateHelper.quickDeduplicating = quickDeduplicating;
        return quickDeduplicating;
    }

    public static int quickDeduplicatePhotos(HashSet filterSet) {
        // Runs synchronously on the calling thread. The quick thread calls it before the video
        // variant, passing the same item set.
        return scanPhotoItems(filterSet);
    }

    public static int quickDeduplicateVideos(HashSet filterSet) {
        return scanVideoItems(filterSet);
    }

    /**
     * Photos are scanned before videos against the same set, which holds items of both kinds. The
     * finished preference, the broadcast and the flag reset run only after both scans return. Each
     * scan catches its own errors, so these last steps are reached even when a query fails.
     */
    public static void startQuickDeduplicateThread(final HashSet<SimplePicVideoItem> items) {
        Thread mediaDeduplicateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps the long MediaStore walk from competing with UI work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                MediaDeduplicateHelper.quickDeduplicatePhotos(items);
                MediaDeduplicateHelper.quickDeduplicateVideos(items);

                LogUtils.logDebug(LOGTAG, "end quick dedulicate PicVido time = " + System.currentTimeMillis());

                // Persisted so that later calls to startQuickDeduplicate stop before fetching
                // items again.
                PreferenceUtil.setQuickDeduplicateFinished(true);
                Intent intent = new Intent("quick_deduplicate_finish_flag");
                VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);
                // The flag is cleared last, so a new quick pass cannot begin while this one is
                // still writing marks.
                MediaDeduplicateHelper.setQuickDeduplicating(false);
            }
        }, LOGTAG);
        mediaDeduplicateThread.start();

    }

    /**
     * The current uin, converted to a string, scopes which marks are cleared in each table.
     */
    public static void resetMarkTables() {
        String uinStr = Long.toString(VelneliaApplication.getInstance().getUin());
        PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).clearMarks("table_image", uinStr);
        PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).clearMarks("table_video", uinStr);
    }

    /**
     * 去重
     */
    public static void deduplicateMedia() {

        LogUtils.logDebug(LOGTAG, "begin dedulicate Media time = " + System.currentTimeMillis());

        // Each flag is read once here and captured by the worker thread. A flag written later
        // during this run does not change which categories the run processes.
        final boolean isImageFin = PreferenceUtil.isImageDeduplicateFinished();
        final boolean isVideoFin = PreferenceUtil.isVideoDeduplicateFinished();
        final boolean isMusicFin = PreferenceUtil.isMusicDeduplicateFinished();
        // Nothing runs when all three categories are finished; the photo and video marks are reset
        // only before the photo and video scans first start.
        if (isImageFin && isVideoFin && isMusicFin) { return; }
        
        /* 检查权限 */
        if (!AccountPermissionHelper.hasPermission()) { return; }
        
        // All three categories run in sequence on one lowest-priority thread, photos, then videos,
        // then audio.
        Thread deduplicateThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                LogUtils.logDebug(LOGTAG, "Deduplicate photo and video start time=" + System.currentTimeMillis());
                LogUtils.logDebug(LOGTAG, "Deduplicate ThreadPriority = " + Process.getThreadPriority(Process.myTid()));

                // Marks are cleared and then rebuilt from the transfer records before any scan, so
                // files uploaded by this app stay marked even if their names or sizes differ from
                // the cloud copy. They are cleared only before the first photo scan, as a finished
                // or resumed scan does not visit its earlier rows again to mark them.
                if (!isImageFin && !isVideoFin && PreferenceUtil.getDeduplicatedImageTimeUpper() == Long.MIN_VALUE) {
                    resetMarks();
                }
                // Runs on every start, even when marks were not reset, so files sent through the
                // transfer list are marked before the cloud-key comparison begins.
                remarkPaths();

                // 1. 照片

                if (!isImageFin) {
                    // An empty set marks photos finished without scanning, whether the account has
                    // no photos or the query failed.
                    HashSet filterSet = loadFilterSet(CategoryKey.PHOTO.getKey());
                    if (filterSet.isEmpty()) {
                        PreferenceUtil.setImageDeduplicateFinished(true);
                        Intent intent = new Intent("image_deduplicate_finish_flag");
                        VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);
                        LogUtils.logDebug(LOGTAG, "Deduplicate image filter set is empty.");
                    } else {
                        long startTime = System.currentTimeMillis();
                        // The count covers both phases. Only rows whose on-disk size and name
                        // match a cloud key are counted.
                        int count = deduplicatePhotos(filterSet);
                        long endTime = System.currentTimeMillis();
                        LogUtils.logDebug(LOGTAG, "Deduplicate image: cost time=(" + endTime + "-" + startTime + ")" + (endTime - startTime) + "; filter-set size=" + filterSet.size() + "; " + count + " local images are uploaded.");
                    }
                }

                // 2. 视频

                if (!isVideoFin) {
                    // The same empty-set shortcut applies to videos.
                    HashSet filterSet = loadFilterSet(CategoryKey.VIDEO.getKey());
                    if (filterSet.isEmpty()) {
                        PreferenceUtil.setVideoDeduplicateFinished(true);
                        Intent intent = new Intent("video_deduplicate_finish_flag");
                        VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);
                        LogUtils.logDebug(LOGTAG, "Deduplicate video filter set is empty.");
                    } else {
                        long startTime = System.currentTimeMillis();
                        int count = deduplicateVideos(filterSet);
                        long endTime = System.currentTimeMillis();
                        LogUtils.logDebug(LOGTAG, "Deduplicate video: cost time=(" + endTime + "-" + startTime + ")" + (endTime - startTime) + "; filter-set size=" + filterSet.size() + "; " + count + " local videos are uploaded.");
                    }
                }

                // 3. 音频

                if (!isMusicFin) {
                    // The audio flow follows the photo and video pattern but stores no scan
                    // checkpoint.
                    HashSet filterSet = loadFilterSet(CategoryKey.AUDIO.getKey());
                    if (filterSet.isEmpty()) {
                        PreferenceUtil.setMusicDeduplicateFinished(true);
                        Intent intent = new Intent("music_deduplicate_finish_flag");
                        VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);
                        LogUtils.logDebug(LOGTAG, "Deduplicate music filter set is empty.");
                    } else {
                        long startTime = System.currentTimeMillis();
                        int count = deduplicateMusic(filterSet);
                        long endTime = System.currentTimeMillis();
                        LogUtils.logDebug(LOGTAG, "Deduplicate music: cost time=(" + endTime + "-" + startTime + ")" + (endTime - startTime) + "; filter-set size=" + filterSet.size() + "; " + count + " local music are uploaded.");
                    }
                }

                LogUtils.logDebug(LOGTAG, "end dedulicate Media time = " + System.currentTimeMillis());
            }
        }, LOGTAG);
        deduplicateThread.start();
    }

    /**
     * 扫描本地所有的音乐记录，获取上传微云的文件集合
     * 
     * @param filterSet Key集合
     */
    public static int runMusicDeduplication(HashSet<FileKey> filterSet) {

        int count = 0;

        String musicPath = MediaStore.Audio.Media.DATA;
        String musicName = MediaStore.Audio.Media.DISPLAY_NAME;
        String musicDateModified = MediaStore.Audio.Media.DATE_MODIFIED;

        Cursor cursor = null;
        // 1. 本地全部音频记录
        try {
            // Column order matters: scanCursor reads index 0 as the path, 1 as the name and 2 as
            // the modified time.
            String[] projection = new String[] { musicPath, musicName, musicDateModified };
            // 两个条件
            // A. 路径非空
            // B. 文件大小不为0
            String selection = musicPath + " IS NOT NULL AND " + musicName + " IS NOT NULL AND " + MediaStore.Audio.Media.SIZE + " > 0 ";
            // The SIZE > 0 condition only filters rows. The size compared against cloud keys is
            // read from the file itself in scanCursor.
            String sortOrder = musicDateModified + " DESC";

            // 排序：修改日期，倒序
            Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                LogUtils.logDebug(LOGTAG, "Deduplicate video phase 1 is started, cursor count=" + cursor.getCount());
                // Passing false would select the upper checkpoint, but saveScanProgress stores
                // nothing for audio, so each run rescans every audio row.
                count += scanCursor(cursor, filterSet, CategoryKey.AUDIO.getKey(), false);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(LOGTAG, "deduplicateMusic 1 error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate music phase 1 is finished, count=" + count);

        // The finished flag is set even when the query threw, because the catch only logs. The
        // next deduplicateMedia call then skips audio.
        PreferenceUtil.setMusicDeduplicateFinished(true);
        Intent intent = new Intent("music_deduplicate_finish_flag");
        VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);

        return count;
    }

    /**
     * 扫描本地所有的照片记录，获取上传微云的文件集合
     * 
     * @param filterSet Key集合
     */
    public static int runPhotoDeduplication(HashSet<FileKey> filterSet) {

        int count = 0;

        String imgPath = MediaStore.Images.Media.DATA;
        String imgName = MediaStore.Images.Media.DISPLAY_NAME;
        String imgModifyTime = MediaStore.Images.Media.DATE_MODIFIED;

        Cursor cursor = null;

        // 1. 静态时间段的照片记录，和本地的上次处理时间为上限，一次性处理
        try {
            
            // Phase 1 takes rows at or below the stored lower checkpoint, newest first. With
            // isLowerLimitUpdate true, scanCursor moves that checkpoint down every 20 rows. For
            // example, if the 20th row has time 480, the lower bound becomes 480, and an
            // interrupted run restarts there. Rows sharing exactly 480 are visited again because
            // the condition is <=.
            String[] projection = new String[] { imgPath, imgName, imgModifyTime };

            // 三个条件：
            // A. 路径非空
            // B. 文件大小不为0
            // C. 修改时间小于上次扫描完成时间
            String selection = imgPath + " IS NOT NULL AND " + imgName + " IS NOT NULL AND " + MediaStore.Images.Media.SIZE + " > 0 AND " + imgModifyTime + " <= " + PreferenceUtil.getDeduplicatedImageTimeLower();

            // 排序：修改日期，倒序
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = imgModifyTime + " DESC";
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                LogUtils.logDebug(LOGTAG, "Deduplicate image phase 1 is started, cursor count=" + cursor.getCount());
                count += scanCursor(cursor, filterSet, CategoryKey.PHOTO.getKey(), true);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(LOGTAG, "deduplicatePhoto 1 error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate image phase 1 is finished, count=" + count);

        // 2. 动态时间段的照片记录，以本地的上次处理时间为下限，以当前时间为上限，分批处理
        try {
            // Phase 2 takes rows strictly above the stored upper checkpoint, oldest first, and
            // raises that checkpoint every 20 rows. Together the two phases move outward from the
            // checkpoints: down through older files and up through files added or changed later.
            String[] projection = new String[] { imgPath, imgName, imgModifyTime };

            // 三个条件：
            // A. 路径非空
            // B. 文件大小不为0
            // C. 修改时间大于上次扫描完成时间
            String selection = imgPath + " IS NOT NULL AND " + imgName + " IS NOT NULL AND " + MediaStore.Images.Media.SIZE + " > 0 AND " + imgModifyTime + " > " + PreferenceUtil.getDeduplicatedImageTimeUpper();

            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // 修改日期，顺序
            String sortOrder = imgModifyTime + " ASC";
            // The variable is reused here; the phase 1 cursor was already closed in the earlier
            // finally block.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                LogUtils.logDebug(LOGTAG, "Deduplicate image phase 2 is started, cursor count=" + cursor.getCount());
                count += scanCursor(cursor, filterSet, CategoryKey.PHOTO.getKey(), false);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(LOGTAG, "deduplicatePhoto 2 error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate image phase 2 is finished, count=" + count);

        // Reached after both phases whatever their outcome, since each phase catches and logs its
        // own errors.
        PreferenceUtil.setImageDeduplicateFinished(true);
        Intent intent = new Intent("image_deduplicate_finish_flag");
        VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);

        return count;
    }

    /**
     * Unlike the checkpointed scans, this walks every photo and video row with no progress saving.
     * It marks matches and unmarks non-matches, so the tables follow the current cloud keys in
     * both directions. A category whose key set is empty is skipped entirely, and its existing
     * marks stay untouched.
     */
    public static void syncDeduplicateMarks() {

        VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
        String uinStr = String.valueOf(velneliaApplication.getUin());

        HashSet<FileKey> filterSet = queryFilterSet(CategoryKey.PHOTO.getKey());

        int imgMarkCount = 0;
        int imgUnmarkCount = 0;

        // 1. 照片

        if (!filterSet.isEmpty()) {

            String imgPath = MediaStore.Images.Media.DATA;
            String imgName = MediaStore.Images.Media.DISPLAY_NAME;

            Cursor cursor = null;

            // 本地全部照片记录
            try {
                // No sort order is needed, since every row is classified and the writes happen in
                // two batches after the loop.
                String[] projection = new String[] { imgPath, imgName };

                // 两个条件
                // A. 路径非空
                // B. 文件大小不为0
                String selection = imgPath + " IS NOT NULL AND " + imgName + " IS NOT NULL AND " + MediaStore.Images.Media.SIZE + " > 0";

                Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, null);

                if (null != cursor) {

                    // Both lists are sized to the row count because between them they hold every
                    // row.
                    List<String> markPathList = new ArrayList<String>(cursor.getCount());
                    List<String> unPathList = new ArrayList<String>(cursor.getCount());

                    while (cursor.moveToNext()) {

                        String path = cursor.getString(0);
                        File file = new File(path);
                        // The compared size comes from the file on disk. File.length returns 0 for
                        // a missing file, so such a row can only match a cloud key of size 0.
                        long fileSize = file.length();
                        String fileName = cursor.getString(1);

                        FileKey fileKey = new FileKey(fileSize, fileName);
                        if (filterSet.contains(fileKey)) {

                            // 已在微云上，要标记
                            markPathList.add(path);
                        } else {

                            // 不在微云上，要取消标记
                            unPathList.add(path);
                        }
                    }

                    // 标记
                    if (!markPathList.isEmpty()) {

                        // The mark count is the size of the returned list.
                        List<Long> batcgMarkCount = PickerRecordsManager.getInstance(velneliaApplication).markImageBatch(markPathList, uinStr);
                        imgMarkCount = batcgMarkCount.size();
                    }
                    
                    // 取消标记
                    if (!unPathList.isEmpty()) {
                        
                        // The unmark call returns its count directly.
                        imgUnmarkCount = PickerRecordsManager.getInstance(velneliaApplication).unmarkImageBatch(unPathList, uinStr);
                    }
                }
            } catch (Throwable e) {
                LogUtils.logErrorThrowable(LOGTAG, "query Images error", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate image[sync] is finished, markCount=" + imgMarkCount + ", unmarkCount=" + imgUnmarkCount);
        
        // 2. 视频
        
        int videoMarkCount = 0;
        int videoUnmarkCount = 0;
        
        // Video keys are loaded separately, so a photo failure above does not stop the video pass.
        HashSet<FileKey> videoFilterSet = queryFilterSet(CategoryKey.VIDEO.getKey());
        if (!videoFilterSet.isEmpty()) {
            
            String path = MediaStore.Video.Media.DATA;
            String name = MediaStore.Video.Media.DISPLAY_NAME;

            Cursor cursor = null;
            // 本地全部视频记录
            try {
                String[] projection = new String[] { path, name };

                // 两个条件
                // A. 路径非空
                // B. 文件大小不为0
                String selection = path + " IS NOT NULL AND " + name + " IS NOT NULL AND " + MediaStore.Video.Media.SIZE + " > 0";

                Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, null);

                if (null != cursor) {

                    List<String> markPathList = new ArrayList<String>(cursor.getCount());
                    List<String> unPathList = new ArrayList<String>(cursor.getCount());
                   
                    while (cursor.moveToNext()) {

                        String itemPath = cursor.getString(0);
                        File file = new File(itemPath);
                        long itemSize = file.length();
                        String itemName = cursor.getString(1);

                        // Matched with the same size and name rules as photos, against the video
                        // key set.
                        FileKey fileKey = new FileKey(itemSize, itemName);
                        if (videoFilterSet.contains(fileKey)) {
                            
                            // 已在微云上，要标记
                            markPathList.add(itemPath);
                        } else {

                            // 不在微云上，要取消标记
                            unPathList.add(itemPath);
                        }
                    }

                    // 标记
                    if (!markPathList.isEmpty()) {
                        
                        List<Long> batcgMarkCount = PickerRecordsManager.getInstance(velneliaApplication).markVideoBatch(markPathList, uinStr);
                        videoMarkCount = batcgMarkCount.size();
                    }
                    
                    // 取消标记
                    if (!unPathList.isEmpty()) {
                        
                        // Removes marks from video paths whose size and name no longer match any
                        // cloud video.
                        videoUnmarkCount = PickerRecordsManager.getInstance(velneliaApplication).unmarkVideoBatch(unPathList, uinStr);
                    }
                }
            } catch (Throwable e) {
                LogUtils.logErrorThrowable(LOGTAG, "query Video error", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate video[sync] is finished, markCount=" + videoMarkCount + ", unmarkCount=" + videoUnmarkCount);
    }

    /**
     * 扫描本地所有的视频记录，获取上传微云的文件集合
     * 
     * @param filterSet Key集合
     */
    public static int runVideoDeduplication(HashSet<FileKey> filterSet) {

        int count = 0;

        String videoPath = MediaStore.Video.Media.DATA;
        String videoName = MediaStore.Video.Media.DISPLAY_NAME;
        String videoModifyTime = MediaStore.Video.Media.DATE_MODIFIED;

        Cursor cursor = null;
        // 1. 静态时间段的视频记录，和本地的上次处理时间为上限，一次性处理
        try {
            // Same column order as the photo scan, because scanCursor reads columns by index.
            String[] projection = new String[] { videoPath, videoName, videoModifyTime };

            // 三个条件：
            // A. 路径非空
            // B. 文件大小不为0
            // C. 修改时间小于上次扫描完成时间
            String selection = videoPath + " IS NOT NULL AND " + videoName + " IS NOT NULL AND " + MediaStore.Video.Media.SIZE + " > 0 AND " + videoModifyTime + " <= " + PreferenceUtil.getDeduplicatedVideoTimeLower();

            // 排序：修改日期，倒序
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = videoModifyTime + " DESC";
            // Phase 1 walks downward from the stored video lower checkpoint, newest first, and
            // lowers that checkpoint as it goes.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                LogUtils.logDebug(LOGTAG, "Deduplicate video phase 1 is started, cursor count=" + cursor.getCount());
                count += scanCursor(cursor, filterSet, CategoryKey.VIDEO.getKey(), true);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(LOGTAG, "deduplicateVideo 1 error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate video phase 1 is finished, count=" + count);

        // 2. 动态时间段的视频记录，以本地的上次处理时间为下限，以当前时间为上限，分批处理
        try {
            String[] projection = new String[] { videoPath, videoName, videoModifyTime };

            // 三个条件：
            // A. 路径非空
            // B. 文件大小不为0
            // C. 修改时间大于上次扫描完成时间
            String selection = videoPath + " IS NOT NULL AND " + videoName + " IS NOT NULL AND " + MediaStore.Video.Media.SIZE + " > 0 AND " + videoModifyTime + " > " + PreferenceUtil.getDeduplicatedVideoTimeUpper();

            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // 修改日期，顺序
            String sortOrder = videoModifyTime + " ASC";
            // Phase 2 walks upward from the video upper checkpoint, oldest first, and raises it
            // every 20 rows.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                LogUtils.logDebug(LOGTAG, "Deduplicate video phase 2 is started, cursor count=" + cursor.getCount());
                count += scanCursor(cursor, filterSet, CategoryKey.VIDEO.getKey(), false);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(LOGTAG, "deduplicateVideo 2 error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        
        LogUtils.logDebug(LOGTAG, "Deduplicate video phase 2 is finished, count=" + count);

        // Set after both phases even if either one threw, so the next deduplicateMedia call skips
        // videos.
        PreferenceUtil.setVideoDeduplicateFinished(true);
        Intent intent = new Intent("video_deduplicate_finish_flag");
        VelneliaApplication.getInstance().getBroadcastSender().sendBroadcast(intent);

        return count;
    }

    /**
     * 扫描本地分类记录，返回过滤后的记录
     * 
     * @param cursor 本地分类文件查询结果
     * @param filterSet 需过滤的文件集合
     * @return 已上传的文件数
     */
    public static int scanCursor(Cursor cursor, HashSet<FileKey> filterSet, long categoryKey, boolean isLowerLimitUpdate) throws Throwable {

        // Matches are written in batches of 10, and progress is saved every 20 rows. Pending marks
        // are flushed before each save, so a saved checkpoint never passes a matched row that is
        // still unwritten. Exceptions reach the caller's catch; marks and checkpoints written so
        // far stay in place.
        VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
        String uinStr = String.valueOf(velneliaApplication.getUin());

        int uploadCount = 0;
        // The initial capacity matches the 10-item flush threshold.
        List<String> uploadPathList = new ArrayList<String>(10);

        int tempCount = 0;
        long itemModifiedTime = 0;

        final int cursorCountLimit = 20;

        while (cursor.moveToNext()) {

            String path = cursor.getString(0);
            File file = new File(path);
            // The key uses the on-disk length, not the MediaStore size column.
            long fileSize = file.length();
            String fileName = cursor.getString(1);

            FileKey fileKey = new FileKey(fileSize, fileName);
            if (filterSet.contains(fileKey)) {

                // 在微云上了，要标记
                uploadPathList.add(path);

                // Counts every matching row this cursor returns.
                uploadCount++;
            }

            // 批量标记
            if (10 <= uploadPathList.size()) {
                markCategoryPaths(categoryKey, uploadPathList, velneliaApplication, uinStr);
                uploadPathList.clear();
            }

            tempCount++;
            // Column 2 must hold the modified time. The last row read supplies the checkpoint
            // value.
            itemModifiedTime = cursor.getLong(2);

            // 批量更新扫描进度
            if (cursorCountLimit <= tempCount) {
                
                // 可能有未标记的记录
                if (uploadPathList.size() > 0) {
                    markCategoryPaths(categoryKey, uploadPathList, velneliaApplication, uinStr);
                    uploadPathList.clear();
                }

                // In descending phase 1 cursors this lowers the lower bound; in ascending phase 2
                // cursors it raises the upper bound. Example: with 45 rows, checkpoints are saved
                // at rows 20 and 40, then after the loop at row 45.
                saveScanProgress(categoryKey, isLowerLimitUpdate, itemModifiedTime);

                // 更新计数
                tempCount = 0;
            }
        }

        // 游标遍历完，可能未满足批量标记条件
        if (tempCount > 0) {
            
            // 可能有未标记的记录
            if (uploadPathList.size() > 0) {
                markCategoryPaths(categoryKey, uploadPathList, velneliaApplication, uinStr);
                uploadPathList.clear();
            }
            
            // When the row count is an exact multiple of 20, tempCount is 0 here, and the last
            // flush and checkpoint already happened inside the loop.
            saveScanProgress(categoryKey, isLowerLimitUpdate, itemModifiedTime);
        }

        return uploadCount;
    }
    
    /**
     * 按文件大小和拍摄时间比对本地记录，标记已上传的文件
     */
    public static int scanQuickCursor(Cursor cursor, HashSet<SimplePicVideoItem> filterSet, long categoryKey, boolean isLowerLimitUpdate) throws Throwable {

        // Uses the same batching as scanCursor but saves no checkpoints, so each quick pass walks
        // every row again.
        VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
        String uinStr = String.valueOf(velneliaApplication.getUin());

        int uploadCount = 0;
        List<String> uploadPathList = new ArrayList<String>(10);

        int tempCount = 0;

        final int cursorCountLimit = 20;

        while (cursor.moveToNext()) {

            String path = cursor.getString(0);
            File file = new File(path);

            // Only originalSize and dateTaken are set on the probe item, so whether it matches
            // depends on how SimplePicVideoItem's equals and hashCode use those fields.
            SimplePicVideoItem item = new SimplePicVideoItem();
            item.originalSize = file.length();
            // In the quick projections, column 1 is the date-taken column, not the name.
            item.dateTaken = cursor.getLong(1);

            if (filterSet.contains(item)) {

                // 在微云上了，要标记
                uploadPathList.add(path);

                uploadCount++;
            }

            // 批量标记
            if (10 <= uploadPathList.size()) {
                markCategoryPaths(categoryKey, uploadPathList, velneliaApplication, uinStr);
                uploadPathList.clear();
            }

            tempCount++;

            // 批量更新扫描进度
            if (cursorCountLimit <= tempCount) {
                
                // 可能有未标记的记录
                if (uploadPathList.size() > 0) {
                    markCategoryPaths(categoryKey, uploadPathList, velneliaApplication, uinStr);
                    uploadPathList.clear();
                }

                // With no checkpoints, the 20-row counter serves only to force a flush of pending
                // marks.
                tempCount = 0;
            }
        }

        // 游标遍历完，可能未满足批量标记条件
        if (tempCount > 0) {

            // 可能有未标记的记录
            if (uploadPathList.size() > 0) {
                markCategoryPaths(categoryKey, uploadPathList, velneliaApplication, uinStr);
                uploadPathList.clear();
            }
        }

        return uploadCount;
    }

    /**
     * 查询微云账号下指定分类的文件，生成比较集合
     * 
     * @param categoryKey 分类标识
     * @return 比较集合
     */
    public static HashSet<FileKey> queryFilterSet(long categoryKey) {

        // The result is never null. If the query returns null or throws, the set built so far
        // (possibly empty) is returned.
        VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
        HashSet<FileKey> docSet = new HashSet<FileKey>();

        // 1. 查文件
        Cursor cursor = null;
        try {
            // Columns are read by index: 0 is size, 1 is name, 2 is org_file_size.
            String[] projection = new String[] {
                    "work_basic_meta_big.size", "work_basic_meta_big.name", "work_basic_meta_big.org_file_size" };
            StringBuilder build = new StringBuilder();
            build.append("work_basic_meta_big.size").append(" IS NOT NULL AND ");
            build.append("work_basic_meta_big.name").append(" IS NOT NULL AND ");
            // Category and uin are numbers appended straight into the selection, which limits the
            // keys to this category and this account.
            build.append("work_basic_meta_big.category_key").append(" = ").append(categoryKey).append(" AND ");
            build.append("work_basic_meta_big.uin").append("=").append(velneliaApplication.getUin());
            String selection = build.toString();
            cursor = ContentQueryHelper.query(velneliaApplication.getContentResolver(), FileSystemContract.BasicMetas.contentUri, projection, selection, null, null);
            if (null == cursor) {
                LogUtils.logWarn(LOGTAG, "Category[" + categoryKey + "]: FileSystem query error, cursor is null.");
            } else {

                LogUtils.logDebug(LOGTAG, "Category[" + categoryKey + "]: FileSystem query success, cursor size is " + cursor.getCount());
                // Recreated with the row count as its capacity before filling.
                docSet = new HashSet<FileKey>(cursor.getCount());
                while (cursor.moveToNext()) {
                    long size = cursor.getLong(2); // 先用原图大小，若为0再用缩略图大小
                    if (size > 0) { // 如果有原图大小，就缓存原图大小
                        docSet.add(new FileKey(size, cursor.getString(1)));
                    } else {
                        // Example: a row with org_file_size 0 and size 2048 gives the key (2048,
                        // name). Rows with equal size and normalized name collapse into one entry.
                        size = cursor.getLong(0);
                        docSet.add(new FileKey(size, cursor.getString(1)));
                    }
                }
            }
        } catch (Throwable e) {
            // On an exception the partly filled set is still returned, after its size is logged.
            LogUtils.logError(LOGTAG, "DeduplicateKey HashSet size is " + docSet.size());
            LogUtils.logErrorThrowable(LOGTAG, "getDeduplicateKeys error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return docSet;
    }

    /*****************************************************************************************
     * 
     * 方法：
     * 
     * saveScanProgress
     * markCategoryPaths
     * remarkLocalPaths
     * 
     *****************************************************************************************/

    public static void saveScanProgress(long categoryKey, boolean isLowerLimitUpdate, long itemModifiedTime) {

        // Categories other than photo and video store nothing, so audio scans cannot resume from a
        // checkpoint.
        if (categoryKey == CategoryKey.PHOTO.getKey()) {

            if (isLowerLimitUpdate) {

                PreferenceUtil.setDeduplicatedImageTimeLower(itemModifiedTime);
            } else {

                PreferenceUtil.setDeduplicatedImageTimeUpper(itemModifiedTime);
            }
        } else if (categoryKey == CategoryKey.VIDEO.getKey()) {

            if (isLowerLimitUpdate) {
                
                PreferenceUtil.setDeduplicatedVideoTimeLower(itemModifiedTime);
            } else {
                
                PreferenceUtil.setDeduplicatedVideoTimeUpper(itemModifiedTime);
            }
        }
    }

    /**
     * 标记存在微云中的路径
     */
    public static void markCategoryPaths(long categoryKey, List<String> uploadPathList, Context context, String uinStr) {

        // Any category other than the three listed is ignored, and its matches are not written.
        if (categoryKey == CategoryKey.PHOTO.getKey()) {
            PickerRecordsManager.getInstance(context).markImageBatch(uploadPathList, uinStr);
        } else if (categoryKey == CategoryKey.VIDEO.getKey()) {
            PickerRecordsManager.getInstance(context).markVideoBatch(uploadPathList, uinStr);
        } else if (categoryKey == CategoryKey.AUDIO.getKey()) {
            PickerRecordsManager.getInstance(context).markMusicBatch(uploadPathList, uinStr);
        }
    }

    /**
     * key值在主线程中启动，去重在另外一个线程
     */
    public static void startQuickDeduplicate() {

        LogUtils.logDebug(LOGTAG, "begin quick dedulicate PicVido time = " + System.currentTimeMillis());
        // 已在进行中则不重复启动
        if (quickDeduplicating) { return; }
        // The flag is raised before the finished check and before the asynchronous request. A
        // second call made while the request is in flight therefore returns at the guard above.
        setQuickDeduplicating(true);

        // Once the quick thread has persisted its finished flag, later calls stop here.
        boolean isFinish = PreferenceUtil.isQuickDeduplicateFinished();
        if (isFinish) { return; }

        // The application object is handed to WeakResultCallback and comes back as the context
        // argument of onReceiveResult.
        FileSystemServiceHelper.getSimplePicVideoInfo(new WeakResultCallback<VelneliaApplication>(
                VelneliaApplication.getInstance()
                ) {
            @Override
            public void onReceiveResult(VelneliaApplication context, int resultCode, PackMap data) {
                // A resultCode of 0 means success. The item list is read from the RESULT extra,
                // and a missing or empty list ends the pass by clearing the flag.
                if (resultCode == 0) {
                    SimpleItemList itemList = (SimpleItemList) (data.get("com.qq.qcloud.extra.RESULT"));
                    if (itemList == null || !CollectionUtils.isNotEmpty(itemList.items)) {
                        setQuickDeduplicating(false);
                        return;
                    }
                    HashSet<SimplePicVideoItem> filterSet = new HashSet<SimplePicVideoItem>();
                    // The HashSet drops items that compare equal under SimplePicVideoItem's
                    // equality.
                    filterSet.addAll(itemList.items);
                    MediaDeduplicateHelper.quickDeduplicate(filterSet);

                } else {
                    // On failure, the error code and message are read from the extras and shown in
                    // an error toast, and then the flag is cleared.
                    int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                    String errorMsg = (String) (data.get("com.qq.qcloud.extra.ERROR_MSG")) + ", Error Code："
                            + errorCode;
                    ToastUtils.showTextToastContextTypeOnly(context, errorMsg, TopToast.Type.ERROR);
                    setQuickDeduplicating(false);
                }
            }
        });

    }

    /**
     * Queries every photo row that has a path and a nonzero MediaStore size, newest modification
     * first, and hands the cursor to scanQuickCursor. The projection puts date taken at index 1,
     * as that method expects. On error it logs and returns 0, but marks already written by the
     * scan remain.
     */
    public static int scanPhotoItems(HashSet<SimplePicVideoItem> filterSet) {
        int count = 0;

        String imgPath = MediaStore.Images.Media.DATA;
        String imgdateTaken = MediaStore.Images.Media.DATE_TAKEN;
        String imgModifyTime = MediaStore.Images.Media.DATE_MODIFIED;

        Cursor cursor = null;

        try {
            String[] projection = new String[] { imgPath, imgdateTaken, imgModifyTime };

            // 两个条件：
            // A. 路径非空
            // B. 文件大小不为0
            String selection = imgPath + " IS NOT NULL AND " + MediaStore.Images.Media.SIZE + " > 0";
            // 排序：修改日期，倒序
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = imgModifyTime + " DESC";
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                count += scanQuickCursor(cursor, filterSet, CategoryKey.PHOTO.getKey(), true);
                // getCount is read after the scan; it reports the total number of rows, not the
                // rows matched.
                LogUtils.logDebug(LOGTAG, "quick deduplicate Photo: total local siz = " + cursor.getCount() + "  fliter size = " + count);

            }
        } catch (Throwable e) {

            LogUtils.logErrorThrowable(LOGTAG, "deduplicatePhoto 1 error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return count;
    }

    /**
     * Video counterpart of scanPhotoItems, with the same projection order and error handling.
     */
    public static int scanVideoItems(HashSet<SimplePicVideoItem> filterSet) {
        int count = 0;

        String videoPath = MediaStore.Video.Media.DATA;
        String videoTakenTime = MediaStore.Video.Media.DATE_TAKEN;
        String videoModifyTime = MediaStore.Video.Media.DATE_MODIFIED;

        Cursor cursor = null;

        try {
            String[] projection = new String[] { videoPath, videoTakenTime, videoModifyTime };

            // 两个条件：
            // A. 路径非空
            // B. 文件大小不为0
            String selection = videoPath + " IS NOT NULL AND " + MediaStore.Video.Media.SIZE + " > 0";

            // 排序：修改日期，倒序
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = videoModifyTime + " DESC";
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), queryUri, projection, selection, null, sortOrder);

            if (null != cursor) {
                count += scanQuickCursor(cursor, filterSet, CategoryKey.VIDEO.getKey(), true);
                LogUtils.logDebug(LOGTAG, "quick deduplicate Video: total local siz = " + cursor.getCount() + "  fliter size = " + count);

            }
        } catch (Throwable e) {

            LogUtils.logErrorThrowable(LOGTAG, "deduplicateVideo 1 error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return count;
    }

    /**
     * 重新注册本地已上传的记录到PickRecord表
     */
    public static void remarkLocalPaths() {
        // Transfer keys are used as file paths. Each is classified by its file name through
        // CategoryFactory, and only photo and video paths are marked, so audio transfers add no
        // marks here.
        Context context = VelneliaApplication.getInstance();
        long uin = VelneliaApplication.getInstance().getUin();

        List<String> transferPath = TransferCursorBuilder.listTransferKeys(uin);

        List<String> imgPaths = new ArrayList<String>();
        List<String> videoPaths = new ArrayList<String>();

        for (String path : transferPath) {

            String fileName = FileUtils2.getFileName(path);
            long categoryKey = CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryKeyOfName(fileName);
            if (categoryKey == CategoryKey.PHOTO.getKey()) {
                imgPaths.add(path);
            } else if (categoryKey == CategoryKey.VIDEO.getKey()) {
                videoPaths.add(path);
            }

        }

        
        // Each batch is written only when it is non-empty.
        if (CollectionUtils.isNotEmpty(imgPaths)) {
            PickerRecordsManager.getInstance(context).markImageBatch(imgPaths, Long.toString(uin));
        }
        if (CollectionUtils.isNotEmpty(videoPaths)) {
            PickerRecordsManager.getInstance(context).markVideoBatch(videoPaths, Long.toString(uin));
        }

        LogUtils.logDebug(LOGTAG, "remark Path size = " + transferPath.size());
    }

    /**
     * 文件信息对象，用以文件的比较
     */
    public static class FileKey {

        /**
         * Size in bytes. Two keys can only be equal when their sizes are identical.
         */
        public long size;
        /**
         * Compared exactly, or after normalizeName strips (n) groups.
         */
        public String name;

        public long extra = 0;

        /**
         * 0 means not yet computed. It is filled from the normalized name on the first hashCode
         * call and never refreshed, so name must not change once the key has been hashed or added
         * to a set.
         */
        public int cachedHash = 0;

        public FileKey(long size, String name) {
            this.size = size;
            this.name = name;
        }

        /**
         * Removes each '(n)' group that sits directly before a dot, cutting between the last '('
         * and the last ')' in the name. For example, 'IMG(1)(2).jpg' becomes 'IMG(1).jpg' and then
         * 'IMG.jpg'. '(0)' and '(01)' are kept, because n must start with a digit from 1 to 9.
         */
        public final String normalizeName(String name) {

            // 去掉文件名中的(n)序号
            while (name.matches("^.*\\([1-9][0-9]*\\)\\..*$")) {
                int pos1 = name.lastIndexOf('(');
                int pos2 = name.lastIndexOf(')');
                // Handles names where the last '(' comes after the last ')'. For example,
                // 'a(1).b(' matches the pattern, but its last '(' follows ')', so the loop ends
                // instead of cutting the wrong span.
                if (pos1 < 0 || pos2 <= pos1) {
                    break;
                }

                String prefix = name.substring(0, pos1);
                name = prefix + name.substring(pos2 + 1, name.length());
            }

            return name;
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) { return true; }

            if (!(obj instanceof FileKey)) { return false; }

            FileKey other = (FileKey) obj;

            // The cheap size comparison runs before any regex work on the names.
            if (this.size != other.size) { return false; }

            if (null != this.name) {
                // The exact comparison runs first to avoid the regex. Failing that, FileKey(100,
                // 'a(1).jpg') still equals FileKey(100, 'a.jpg').
                return this.name.equals(other.name) || normalizeName(this.name).equals(normalizeName(other.name));
            }

            // A key with a null name equals only another key with the same size and a null name.
            return null == other.name;
        }

        @Override
        public int hashCode() {

            // Hashing the normalized name keeps keys that are equal after normalization, such as
            // 'a(1).jpg' and 'a.jpg', on the same hash, which HashSet lookups require.
            if (null != name && 0 == this.cachedHash) {
                String normalName = normalizeName(name);
                this.cachedHash = normalName.hashCode();
            }
            // The size is folded to 32 bits by XORing its high and low halves, as Long.hashCode
            // does, and is then combined with the name hash. A null name contributes 0.
            return (int) (this.size ^ (this.size >>> 32)) * 31 + this.cachedHash;
        }
    }
}
