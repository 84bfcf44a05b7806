/*
 * Reads images, videos and audio from the MediaStore external-content tables and turns the rows
 * into picker models, counts and album lists. Queries go through ContentQueryHelper. The item,
 * size and count queries all keep only rows whose _data path passes FileUtils2.isFileExist, so
 * returned lists and counts can be smaller than the raw cursor. Album loading groups image rows by
 * bucket_id, can merge video buckets into them, and then puts the camera album first. Counting
 * runs on the application's work thread and reports through callbacks, while the list, size and
 * album loaders run on whatever thread calls them.
 */
package app.picker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import app.provider.ContentQueryHelper;
import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;
import app.res.ExternalPaths;
import app.devicecompat.AppDetailOpener;
import app.collect.CursorUtils;
import task.TaskRunner;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and no field holds data between calls, so each result depends only on the
 * arguments, the stored preferences and the current MediaStore contents.
 */
public class MediaStoreHelper {
    /**
     * Counts every image and video since time zero (isTotal), loads picker marks so marked files
     * are left out (isJudgeSize), and ignores the backup setting. The result arrives later through
     * the callback on the work thread.
     */
    public static void refreshUnreadCount(UnreadCountCallback uploadCountCallback) {
        loadUnreadCount(uploadCountCallback, true, true, false);
    }

    /**
     * Submits the count to the application's work thread and returns at once. The callback gets
     * zeros when no deduplication has finished, or when isBackupCheck is set and the backup plugin
     * reports backup enabled. Otherwise it gets the image and video counts and their sum. isTotal
     * picks a since-time of 0 instead of the stored last-select times. isJudgeSize is passed on to
     * the counters, where it only decides whether picker marks are loaded.
     */
    public static void loadUnreadCount(final UnreadCountCallback uploadCountCallback, final boolean isTotal, final boolean isJudgeSize, final boolean isBackupCheck) {
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext jobContext) {
                int nImageCount = 0;
                int nVideoCount = 0;
                int nTotalCount = 0;
                if (PreferenceUtil.isAnyDeduplicateFinished()) {
                    // Plugin info may be null. The check below then falls through to counting
                    // rather than reporting zeros.
                    AlbumBackupPlugin plugin = (AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1);
                    AlbumBackupPluginContext pluginContext = (AlbumBackupPluginContext) plugin.getInfo();
                    if (isBackupCheck && pluginContext != null && pluginContext.getFacade().isBackupEnabled()) {
                        LogUtils.logDebug("MediaStoreHelper", "auto back up is on, unread media num return 0");
                    } else {
                        // Stored last-select times are in milliseconds, and queryImageCount
                        // divides them by 1000 before comparing with date_modified. With isTotal
                        // the since-time 0 matches any row whose date_modified is above 0.
                        long nImageLastSelect = isTotal ? 0L : PreferenceUtil.getLastSelectImageTime();
                        long nVideoLastSelect = isTotal ? 0L : PreferenceUtil.getLastSelectVideoTime();
                        // A null filter list skips the bucket clause, so the inBucket value true
                        // has no effect here.
                        nImageCount = countImages((ArrayList)null, true, nImageLastSelect, isJudgeSize);
                        nVideoCount = countVideos((ArrayList)null, true, nVideoLastSelect, isJudgeSize);
                        nTotalCount = nImageCount + 0 + nVideoCount;
                    }
                } else {
                    LogUtils.logDebug("MediaStoreHelper", "deduplication is running.");
                }
                // Reached on each of the three branches, so the callback also hears about the zero
                // cases. It runs on the work thread, not on the caller's thread.
                uploadCountCallback.onUnreadCounts(nTotalCount, nImageCount, nVideoCount);
                LogUtils.logInfo("MediaStoreHelper", "unread media num is " + nTotalCount + "; last pick image time is " + PreferenceUtil.getLastSelectImageTime() + "; last pick video time is " + PreferenceUtil.getLastSelectVideoTime());
                return null;
            }
        });
    }

    /**
     * Same arguments as refreshUnreadCount, but the result goes to a CountCallback without a
     * total.
     */
    public static void refreshMediaCount(CountCallback countCallback) {
        loadMediaCount(countCallback, true, true, false);
    }

    /**
     * Same gating and counting as loadUnreadCount, but reports only the image and video counts
     * through onCounts, still from the work thread, and writes no summary log.
     */
    public static void loadMediaCount(final CountCallback uploadCountCallback, final boolean isTotal, final boolean isJudgeSize, final boolean isBackupCheck) {
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext jobContext) {
                int nImageCount = 0;
                int nVideoCount = 0;
                if (PreferenceUtil.isAnyDeduplicateFinished()) {
                    AlbumBackupPlugin plugin = (AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1);
                    AlbumBackupPluginContext pluginContext = (AlbumBackupPluginContext) plugin.getInfo();
                    if (isBackupCheck && pluginContext != null && pluginContext.getFacade().isBackupEnabled()) {
                        LogUtils.logDebug("MediaStoreHelper", "auto back up is on, unread media num return 0");
                    } else {
                        long nImageLastSelect = isTotal ? 0L : PreferenceUtil.getLastSelectImageTime();
                        long nVideoLastSelect = isTotal ? 0L : PreferenceUtil.getLastSelectVideoTime();
                        nImageCount = countImages((ArrayList)null, true, nImageLastSelect, isJudgeSize);
                        nVideoCount = countVideos((ArrayList)null, true, nVideoLastSelect, isJudgeSize);
                    }
                } else {
                    LogUtils.logDebug("MediaStoreHelper", "deduplication is running.");
                }
                uploadCountCallback.onCounts(nImageCount, nVideoCount);
                return null;
            }
        });
    }

    /**
     * Works in place on the given list, which must support removal and insertion. Camera-album
     * entries are taken out and re-inserted at the front. The album is matched by bucketId when
     * getCameraAlbumId finds a saved bucket, otherwise by the bucket name Camera. The lookup
     * queries MediaStore on the calling thread.
     */
    public static void moveCameraAlbumFirst(List<GalleryEntity> galleries) {
        List<GalleryEntity> cameraGallerys = new ArrayList(galleries.size());
        ContentResolver contentResolver = VelneliaApplication.getInstance().getContentResolver();
        String alumId = getCameraAlbumId(contentResolver);
        Iterator iterator = galleries.iterator();

        // The outer loop runs only once: the inner loop drains the iterator and the method returns
        // at the end of the first pass.
        while(true) {
            while(iterator.hasNext()) {
                GalleryEntity entity = (GalleryEntity)iterator.next();
                // The saved id decides the match mode for the whole pass. An empty id means
                // entries are matched by the name Camera instead.
                if (!TextUtils.isEmpty(alumId)) {
                    if (alumId.equals(entity.bucketId)) {
                        cameraGallerys.add(entity);
                        iterator.remove();
                    }
                } else if ("Camera".equals(entity.bucketName)) {
                    cameraGallerys.add(entity);
                    iterator.remove();
                }

                // Entries named like ExternalPaths.galleryDirName are removed and never re-added,
                // so they vanish from the caller's list.
                if (ExternalPaths.galleryDirName.equals(entity.bucketName)) {
                    iterator.remove();
                }
            }

            // Sorting by descending count, reversing, and then inserting each entry at index 0
            // leaves the camera entries at the front in descending count order. Example: counts 5
            // and 9 sort to [9,5] and reverse to [5,9]. Inserting 5 and then 9 at index 0 gives
            // [9,5,...].
            if (!cameraGallerys.isEmpty()) {
                sortByImageCount(cameraGallerys);
                Collections.reverse(cameraGallerys);
            }

            iterator = cameraGallerys.iterator();

            while(iterator.hasNext()) {
                GalleryEntity g = (GalleryEntity)iterator.next();
                galleries.add(0, g);
            }

            return;
        }
    }

    /**
     * Sorts in place with the largest imageCount first. Collections.sort is stable, so equal
     * counts keep their previous relative order. The explicit three-way compare avoids subtracting
     * counts.
     */
    public static void sortByImageCount(List<GalleryEntity> galleries) {
        Collections.sort(galleries, new Comparator<GalleryEntity>() {
            @Override
            public int compare(GalleryEntity g1, GalleryEntity g2) {
                return g1.imageCount > g2.imageCount ? -1 : (g1.imageCount < g2.imageCount ? 1 : 0);
            }
        });
    }

    /**
     * Thin delegate. The filter, time and mark rules are those of queryImageCount.
     */
    public static int countImages(ArrayList<String> bucketId, Boolean isInclude, long nTimeSince, boolean isJudgeSize) {
        return queryImageCount(bucketId, isInclude, nTimeSince, isJudgeSize);
    }

    /**
     * Thin delegate. The rules are those of queryVideoCount.
     */
    public static int countVideos(ArrayList<String> bucketId, Boolean isInclude, long nTimeSince, boolean isJudgeSize) {
        return queryVideoCount(bucketId, isInclude, nTimeSince, isJudgeSize);
    }

    /**
     * The camera bucket id is checked against the camera path directly, without a query. Any other
     * bucket is resolved to a directory through MediaStore rows and then checked on disk. A null
     * or blank directory counts as missing; getBucketDirectory returns that when no row of the
     * bucket has a slash in its path.
     */
    public static boolean bucketExists(ContentResolver contentResolver, long bucketId) {
        if (bucketId == getCameraBucketId()) {
            return (new File(StorageUtils.getCameraPath())).exists();
        } else {
            String directory = getBucketDirectory(contentResolver, String.valueOf(bucketId));
            return directory != null && !directory.trim().equals("") ? (new File(directory)).exists() : false;
        }
    }

    /**
     * Builds ContentResolver query arguments. The literal keys are the framework's SQL-selection,
     * sort-column, sort-direction, limit and offset keys, and direction 1 is descending, so rows
     * come newest date_added first. The limit is added only when positive, so limit 0 means no
     * limit. The offset is always set, and 0 starts at the first row. queryPhotos and queryVideos
     * use this only on R and later.
     */
    @RequiresApi(
        api = 26
    )
    public static Bundle buildQueryArgs(String selection, int offset, int limit) {
        Bundle args = new Bundle();
        args.putString("android:query-arg-sql-selection", selection);
        args.putStringArray("android:query-arg-sort-columns", new String[]{"date_added"});
        args.putInt("android:query-arg-sort-direction", 1);
        if (limit > 0) {
            args.putInt("android:query-arg-limit", limit);
        }

        args.putInt("android:query-arg-offset", offset);

        return args;
    }

    /**
     * Returns whatever camera-path hash AppDetailOpener holds. getCameraAlbumId treats 0 as no
     * saved album.
     */
    public static long getSavedAlbumId() {
        return AppDetailOpener.getInstance().getCameraPathHash();
    }

    /**
     * Hashes the lower-cased absolute camera path. The int hash is widened to long, so the value
     * always lies in the int range and can be negative. bucketExists compares bucket ids against
     * it.
     */
    public static long getCameraBucketId() {
        return (new File(StorageUtils.getCameraPath())).getAbsolutePath().toLowerCase().hashCode();
    }

    /**
     * Returns the saved album id as a decimal string when it is non-zero and its bucket exists,
     * otherwise the empty string. moveCameraAlbumFirst reads the empty string as a cue to match by
     * name. bucketExists is evaluated twice, once for the log and once for the check, so its
     * directory lookup may run its queries twice.
     */
    public static String getCameraAlbumId(ContentResolver contentResolver) {
        long savedAlbumId = getSavedAlbumId();
        LogUtils.logDebug("MediaStoreHelper", "bucket exists=" + bucketExists(contentResolver, savedAlbumId));
        String id = "";
        if (savedAlbumId != 0L && bucketExists(contentResolver, savedAlbumId)) {
            id = String.valueOf(savedAlbumId);
        }

        LogUtils.logDebug("MediaStoreHelper", "albumid=" + id);
        return id;
    }

    // Looks for the bucket's directory among its images first, then among its videos.
    public static String getBucketDirectory(ContentResolver contentResolver, String bucketId) {
        String sDirectory = null;
        // A null id returns null before any query, which bucketExists then treats as a missing
        // bucket.
        if (bucketId == null) {
            return null;
        }
        else {
            
            String bucketImage = "bucket_id";
            String imagePath = "_data";
            String[] projection = new String[] { bucketImage, imagePath };
            // The id is bound as a selection argument, not concatenated into the SQL, so any
            // string is passed safely as a value.
            String selection = bucketImage+"=?";
            String[] selectionArgs = new String[] { bucketId };
            
            Cursor cursor = null;
            try {
                cursor = ContentQueryHelper.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    // Stops at the first row whose path contains a slash and keeps everything up
                    // to and including the last slash: /storage/x/DCIM/a.jpg gives
                    // /storage/x/DCIM/. Rows with a null path or with no slash are skipped.
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(1);
                        if (filePath != null) {
                            int fileNameIndex = filePath.lastIndexOf("/");
                            if (fileNameIndex >= 0) {
                                sDirectory = filePath.substring(0, fileNameIndex + 1);
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                // A failed image query is only logged, and the video table is still tried.
                LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (sDirectory != null) {
                return sDirectory;
            }
            
            // The cursor variable is reused for the video query. The finally block above has
            // already closed the image cursor, so nothing leaks.
            imagePath = "_data";
            String[] videoProjection = new String[] { bucketImage, imagePath };
            String videoSelect = bucketImage+"=?";
            String[] videoArgs = new String[] { bucketId };
            try {
                cursor = ContentQueryHelper.query(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, videoSelect, videoArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String videoFilePath = cursor.getString(1);
                        if (videoFilePath != null) {
                            int videoFileNameIndex = videoFilePath.lastIndexOf("/");
                            if (videoFileNameIndex >= 0) {
                                sDirectory = videoFilePath.substring(0, videoFileNameIndex + 1);
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                LogUtils.logWarnError("MediaStoreHelper", e);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return sDirectory;
        }
    }

    /**
     * Builds one GalleryEntity per video bucket, holding the bucket's video count and, as cover,
     * the first row met for that bucket. Rows are ordered by date_modified DESC, so the cover is
     * the newest modified video. Returns null when the query throws or gives no cursor, and
     * mergeGalleries accepts that null. A failure while reading rows is logged, and the buckets
     * read so far are still returned.
     */
    public static List<MediaStoreHelper.GalleryEntity> loadVideoGalleries() {
        Cursor c = null;
        String[] projection = new String[]{"bucket_id", "bucket_display_name", "_data", "_id"};

        try {
            c = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id IS NOT NULL", (String[])null, "date_modified DESC");
        } catch (Throwable queryError) {
            LogUtils.logErrorThrowable("MediaStoreHelper", queryError.getMessage(), queryError);
            return null;
        }

        if (c == null) {
            LogUtils.logInfo("MediaStoreHelper", "load include video gallery return null");
            return null;
        } else {
            List<MediaStoreHelper.GalleryEntity> galleries = new ArrayList();
            Map<Long, MediaStoreHelper.VideoEntity> galleryMedias = new HashMap();
            Map<Long, Integer> galleryImageCount = new HashMap();

            int count;
            MediaStoreHelper.VideoEntity entity;
            try {
                while(c.moveToNext()) {
                    entity = new MediaStoreHelper.VideoEntity();
                    entity.bucketIdValue = c.getLong(0);
                    entity.bucketName = c.getString(1);
                    entity.path = c.getString(2);
                    entity.id = c.getInt(3);
                    // Only the first row of a bucket is kept as its cover. Later rows only raise
                    // the bucket's count in galleryImageCount.
                    if (!galleryMedias.containsKey(entity.bucketIdValue)) {
                        galleryMedias.put(entity.bucketIdValue, entity);
                    }

                    Integer countInt = galleryImageCount.get(entity.bucketIdValue);
                    galleryImageCount.put(entity.bucketIdValue, countInt == null ? 1 : countInt + 1);
                }
            } catch (Throwable loopError) {
                // The cursor is closed here only if logging itself throws, and then that error
                // propagates. Otherwise control falls through to the closeQuietly after the loop.
                try {
                    LogUtils.logErrorThrowable("MediaStoreHelper", "getGalleryIncludeVideo failed", loopError);
                } catch (Throwable logError) {
                    CursorUtils.closeQuietly(c);
                    throw logError;
                }
            }

            CursorUtils.closeQuietly(c);
            Iterator<Map.Entry<Long, MediaStoreHelper.VideoEntity>> entryIterator = galleryMedias.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry<Long, MediaStoreHelper.VideoEntity> e = entryIterator.next();
                MediaStoreHelper.GalleryEntity galleryEntity = new MediaStoreHelper.GalleryEntity();
                galleryEntity.bucketId = e.getValue().bucketIdValue.toString();
                galleryEntity.bucketName = e.getValue().bucketName;
                galleryEntity.imagePath = e.getValue().path;
                galleryEntity.imageId = (long)e.getValue().id;
                // Every key of galleryMedias was also counted in the loop, so the fallback to 1 is
                // defensive.
                Integer countInt = galleryImageCount.get(e.getKey());
                count = countInt == null ? 1 : countInt;
                galleryEntity.imageCount = count;
                // A bucket whose cover file is gone is still listed when its parent directory
                // exists. It is dropped only when the directory is gone too.
                File f = new File(galleryEntity.imagePath);
                if (!f.exists()) {
                    LogUtils.logDebug("MediaStoreHelper", "this gallery not exist:" + galleryEntity.imagePath);
                    File parentFile = f.getParentFile();
                    if (parentFile == null || !parentFile.exists()) {
                        continue;
                    }
                }

                galleries.add(galleryEntity);
            }

            return galleries;
        }
    }

    /**
     * Counts image rows with a non-null _data, _size above 0 and date_modified later than
     * nTimeSince, whose file passes FileUtils2.isFileExist. Returns 0 when the query throws, gives
     * no cursor or has no rows. Filter strings go into the SQL as written, with no quoting.
     * inBucket true selects NOT IN and false selects IN. A non-empty filter with a null inBucket
     * fails when it is unboxed.
     */
    public static int queryImageCount(ArrayList<String> diretoryFilter, Boolean inBucket, long nTimeSince, boolean isJudgeSize) {
        int count = 0;
        String condition = "_data IS NOT NULL AND _size > 0";
        if (diretoryFilter != null && diretoryFilter.size() > 0) {
            // Example: ids 12 and 34 build (12,34, then the trailing comma is deleted. The clause
            // becomes bucket_id not in (12,34) when inBucket is true.
            StringBuilder bud = new StringBuilder("(");
            Iterator folderIterator = diretoryFilter.iterator();

            String selection;
            while(folderIterator.hasNext()) {
                selection = (String)folderIterator.next();
                bud.append(selection);
                bud.append(",");
            }

            if (bud.length() == 1) {
                return 0;
            }

            bud.deleteCharAt(bud.length() - 1);
            bud.append(")");
            selection = condition + " AND bucket_id";
            selection = selection + (inBucket ? " not in " : " in ");
            selection = selection + bud.toString();
            condition = selection;
        }

        // nTimeSince is in milliseconds and date_modified in seconds, so 5000 becomes
        // date_modified > 5. Long.MIN_VALUE divides to a very negative bound that matches every
        // row.
        condition = condition + " AND date_modified > " + nTimeSince / 1000L;
        Cursor cursor = null;
        String[] columns = new String[]{"_data"};

        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, condition, (String[])null, (String)null);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return 0;
        }

        // A null cursor and an empty cursor both give 0; the empty cursor is closed first.
        if (cursor == null) {
            LogUtils.logInfo("MediaStoreHelper", "cursor is null.");
            return 0;
        } else if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            HashSet<String> markedHashes = null;
            // Picker marks for the current user are loaded only when nTimeSince is Long.MIN_VALUE
            // or isJudgeSize is set. Here isJudgeSize adds no size condition. A marked file is
            // stored as the decimal string of its path's hashCode, so a path hashing to -123 is
            // skipped when the set holds -123. With no set loaded, every existing file counts.
            if (nTimeSince == Long.MIN_VALUE || isJudgeSize) {
                markedHashes = PickerRecordsManager.getInstance(VelneliaApplication.getInstance().getApplicationContext()).getImageMarks(String.valueOf(VelneliaApplication.getInstance().getUin()));
            }

            // The cursor is closed in finally even if a row read throws. The exception then
            // reaches the caller.
            try {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    if (FileUtils2.isFileExist(data) && (markedHashes == null || !markedHashes.contains(String.valueOf(data.hashCode())))) {
                        ++count;
                    }
                }
            } finally {
                cursor.close();
            }

            return count;
        }
    }

    /**
     * Mirror of queryImageCount against the video table, using the video mark set. The same
     * bucket-list, time-unit and mark rules apply.
     */
    public static int queryVideoCount(ArrayList<String> diretoryFilter, Boolean inBucket, long nTimeSince, boolean isJudgeSize) {
        int count = 0;
        String condition = "_data IS NOT NULL AND _size > 0";
        if (diretoryFilter != null && diretoryFilter.size() > 0) {
            StringBuilder bud = new StringBuilder("(");
            Iterator folderIterator = diretoryFilter.iterator();

            String selection;
            while(folderIterator.hasNext()) {
                selection = (String)folderIterator.next();
                bud.append(selection);
                bud.append(",");
            }

            if (bud.length() == 1) {
                return 0;
            }

            bud.deleteCharAt(bud.length() - 1);
            bud.append(")");
            selection = condition + " AND bucket_id";
            selection = selection + (inBucket ? " not in " : " in ");
            selection = selection + bud.toString();
            condition = selection;
        }

        // Same millisecond-to-second conversion as for images: 5000 gives date_modified > 5.
        condition = condition + " AND date_modified > " + nTimeSince / 1000L;
        Cursor cursor = null;
        String[] columns = new String[]{"_data"};

        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, condition, (String[])null, (String)null);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return 0;
        }

        if (cursor == null) {
            LogUtils.logInfo("MediaStoreHelper", "cursor is null.");
            return 0;
        } else if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            HashSet<String> markedHashes = null;
            if (nTimeSince == Long.MIN_VALUE || isJudgeSize) {
                markedHashes = PickerRecordsManager.getInstance(VelneliaApplication.getInstance().getApplicationContext()).getVideoMarks(String.valueOf(VelneliaApplication.getInstance().getUin()));
            }

            try {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    if (FileUtils2.isFileExist(data) && (markedHashes == null || !markedHashes.contains(String.valueOf(data.hashCode())))) {
                        ++count;
                    }
                }
            } finally {
                cursor.close();
            }

            return count;
        }
    }

    /**
     * Lists every audio row, with no selection, whose path is non-null and passes
     * FileUtils2.isFileExist. Rows come newest date_modified first, as AudioEntity items of type
     * 3. A query failure or null cursor returns an empty list rather than null.
     */
    public static List<? extends MediaStoreHelper.MediaItem> loadAudioList() {
        ArrayList<MediaStoreHelper.MediaItem> list = new ArrayList();

        String selection = null;
        String[] columns = new String[]{"_id", "_display_name", "duration", "_size", "date_added", "date_modified", "_data", "artist"};
        Cursor cursor = null;

        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection, (String[])null, "date_modified DESC");
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return list;
        }

        if (cursor == null) {
            return list;
        } else {
            try {
                // _id must exist (getColumnIndexOrThrow). The other columns were requested in the
                // projection, so their indexes are looked up by name.
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int dateTakenIndex = cursor.getColumnIndex("date_added");
                int dateAddedIndex = cursor.getColumnIndex("date_modified");
                int sizeIndex = cursor.getColumnIndex("_size");
                int titleIndex = cursor.getColumnIndex("_display_name");
                int durationIndex = cursor.getColumnIndex("duration");
                int artistIndex = cursor.getColumnIndex("artist");

                while(cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (path != null && FileUtils2.isFileExist(path)) {
                        MediaStoreHelper.AudioEntity videoItem = new MediaStoreHelper.AudioEntity();
                        int id = cursor.getInt(idIndex);
                        String title = cursor.getString(titleIndex);
                        long size = cursor.getLong(sizeIndex);
                        // A stored size of 0 or less is replaced by CursorUtils.getFileSize on the
                        // path.
                        if (size <= 0L) {
                            size = CursorUtils.getFileSize(path);
                        }

                        // date_added is in seconds and is scaled to milliseconds, and both
                        // dateTaken and dateAdded take this value. dateModified comes from
                        // date_modified, scaled the same way. MediaStore duration is in
                        // milliseconds and is kept in seconds: 125000 becomes 125.
                        long dateTakenSec = cursor.getLong(dateTakenIndex) * 1000L;
                        long dateAddedSec = cursor.getLong(dateAddedIndex);
                        videoItem.type = 3;
                        videoItem.id = id;
                        videoItem.dateTaken = dateTakenSec;
                        videoItem.dateAdded = dateTakenSec;
                        videoItem.dateModified = dateAddedSec * 1000L;
                        videoItem.displayName = title;
                        videoItem.size = size;
                        videoItem.duration = cursor.getLong(durationIndex) / 1000L;
                        videoItem.path2 = path;
                        videoItem.artist = cursor.getString(artistIndex);
                        list.add(videoItem);
                    }
                }
            } finally {
                cursor.close();
            }

            return list;
        }
    }

    /**
     * Loads every matching photo without paging, since offset and limit are both 0. A null Pair
     * from queryPhotos becomes an empty list, so callers never get null.
     */
    public static List<? extends MediaStoreHelper.MediaItem> loadPhotos(ArrayList<String> diretoryFilter, Boolean isInclude, Boolean isJudgeSize, long nMaxSize, MediaStoreHelper.MediaItemCallback callback) {
        Pair<Integer, List<? extends MediaItem>> listPair = queryPhotos(diretoryFilter, isInclude, isJudgeSize, nMaxSize, callback, 0, 0);
        return listPair == null ? new ArrayList(0) : (List)listPair.second;
    }

    /**
     * Sums _size over all matching photos with no paging. The selection rules are those of
     * sumPhotoSize.
     */
    public static long getTotalPhotoSize(ArrayList<String> diretoryFilter, Boolean isInclude, Boolean isJudgeSize, long nMaxSize) {
        return sumPhotoSize(diretoryFilter, isInclude, isJudgeSize, nMaxSize, 0, 0);
    }

    /**
     * Loads every matching video without paging. queryVideos returns a Pair on every return path,
     * so its second element is used directly.
     */
    public static List<? extends MediaStoreHelper.MediaItem> loadVideos(ArrayList<String> diretoryFilter, Boolean isInclude, Boolean isJudgeSize, long nMaxSize, MediaStoreHelper.MediaItemCallback callback) {
        Pair<Integer, List<? extends MediaItem>> listPair = queryVideos(diretoryFilter, isInclude, isJudgeSize, nMaxSize, 0, 0, callback);
        return (List)listPair.second;
    }

    /**
     * Image buckets only: video buckets are not merged in.
     */
    public static void startLoadGalleries(MediaStoreHelper.GalleryCallback cb) {
        loadGalleries(cb, false);
    }

    /**
     * Runs on the calling thread and reports through cb, which must not be null. onStart is called
     * once the cursor is open, and onLoaded with the final list. Cancellation is polled before the
     * query and before each row. When cancelled, or when the query throws or gives no cursor, the
     * method returns without calling onLoaded. Image buckets are grouped as loadVideoGalleries
     * groups videos, merged with video buckets when include_video is set, and the camera album is
     * moved to the front last.
     */
    public static void loadGalleries(MediaStoreHelper.GalleryCallback cb, boolean include_video) {
        Cursor c = null;
        String[] projection = new String[]{"bucket_id", "bucket_display_name", "_data", "_id"};
        if (cb.isCancelled()) {
            return;
        }

        List<MediaStoreHelper.GalleryEntity> galleries = new ArrayList();
        Map<Long, MediaStoreHelper.MediaItem> galleryMedias = new HashMap();
        Map<Long, Integer> galleryImageCount = new HashMap();

        int count;
        MediaStoreHelper.MediaItem media;
        try {
            try {
                // date_modified DESC makes the first row seen for each bucket its most recently
                // modified image, which becomes the cover.
                c = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id IS NOT NULL", (String[])null, "date_modified DESC");
            } catch (Exception e) {
                LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
                CursorUtils.closeQuietly(c);
                return;
            }

            if (c == null) {
                LogUtils.logInfo("MediaStoreHelper", "load gallery return null");
                CursorUtils.closeQuietly(c);
                return;
            } else {
                // onStart comes only after a usable cursor exists, so a failed query never
                // triggers it.
                cb.onStart();

                while(true) {
                    if (!c.moveToNext()) {
                        break;
                    }

                    if (cb.isCancelled()) {
                        CursorUtils.closeQuietly(c);
                        return;
                    }

                    media = new MediaStoreHelper.MediaItem();
                    media.bucketIdValue = c.getLong(0);
                    media.bucketName = c.getString(1);
                    media.path = c.getString(2);
                    media.id = c.getInt(3);
                    if (!galleryMedias.containsKey(media.bucketIdValue)) {
                        galleryMedias.put(media.bucketIdValue, media);
                    }

                    Integer countInt = galleryImageCount.get(media.bucketIdValue);
                    galleryImageCount.put(media.bucketIdValue, countInt == null ? 1 : countInt + 1);
                }
            }
        } catch (Throwable loadError) {
            try {
                LogUtils.logErrorThrowable("MediaStoreHelper", "loadGalleryGroup failed", loadError);
            } catch (Throwable logError) {
                CursorUtils.closeQuietly(c);
                throw logError;
            }
        }

        CursorUtils.closeQuietly(c);

        // HashMap iteration gives no fixed bucket order. The list is sorted by count only when
        // video buckets are merged.
        Iterator<Map.Entry<Long, MediaStoreHelper.MediaItem>> entryIterator = galleryMedias.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry<Long, MediaStoreHelper.MediaItem> e = entryIterator.next();
            MediaStoreHelper.GalleryEntity galleryEntity = new MediaStoreHelper.GalleryEntity();
            galleryEntity.bucketId = e.getValue().bucketIdValue.toString();
            galleryEntity.bucketName = e.getValue().bucketName;
            galleryEntity.imagePath = e.getValue().path;
            galleryEntity.imageId = (long)e.getValue().id;
            Integer countInt = galleryImageCount.get(e.getKey());
            count = countInt == null ? 1 : countInt;
            galleryEntity.imageCount = count;
            File f = new File(galleryEntity.imagePath);
            if (!f.exists()) {
                LogUtils.logDebug("MediaStoreHelper", "this gallery not exist:" + galleryEntity.imagePath);
                File parentFile = f.getParentFile();
                if (parentFile == null || !parentFile.exists()) {
                    continue;
                }
            }

            galleries.add(galleryEntity);
        }

        // loadVideoGalleries may return null. mergeGalleries then leaves the list unchanged and
        // unsorted.
        if (include_video) {
            List<MediaStoreHelper.GalleryEntity> videoGalleries = loadVideoGalleries();
            mergeGalleries(galleries, videoGalleries);
        }

        // Runs after merging, so the camera entries end up first even after the count sort.
        moveCameraAlbumFirst(galleries);
        cb.onLoaded(galleries);
    }

    /**
     * Returns a Pair of the cursor's row count and the image items built from rows whose file
     * exists. The bucket clause follows the same rules as queryImageCount, and isJudgeSize adds an
     * upper bound of m on _size. A query failure or null cursor gives a Pair of 0 and an empty
     * list. Each kept item is also handed to callback, when it is not null, as soon as it is
     * built, on the calling thread.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryPhotos(ArrayList<String> directoryFilter, Boolean inBucket, Boolean isJudgeSize, long m, MediaItemCallback callback, int offset, int limit) {
        List<MediaStoreHelper.MediaItem> list = new ArrayList();
        Cursor cursor = null;
        String[] columns = new String[]{"_id", "_data", "datetaken", "date_added", "date_modified", "_size", "bucket_id"};
        String selection = "_data IS NOT NULL AND _size > 0";
        if (directoryFilter != null && directoryFilter.size() > 0) {
            StringBuilder bud = new StringBuilder("(");
            Iterator folderIterator = directoryFilter.iterator();

            String order;
            while(folderIterator.hasNext()) {
                order = (String)folderIterator.next();
                bud.append(order);
                bud.append(",");
            }

            if (bud.length() == 1) {
                return null;
            }

            bud.deleteCharAt(bud.length() - 1);
            bud.append(")");
            order = "_data IS NOT NULL AND _size > 0" + " AND bucket_id";
            order = order + (inBucket ? " NOT IN " : " IN ");
            order = order + bud.toString();
            selection = order;
        }

        // m goes into the SQL as a number: 1048576 gives AND _size <= 1048576, so the bound is
        // inclusive.
        if (isJudgeSize) {
            selection = selection + " AND _size <= " + m;
            LogUtils.logInfo("MediaStoreHelper", "filter work.");
        }

        // Paging is appended to the sort order as raw SQL and is used only on the pre-R path:
        // offset 40 and limit 20 give date_added DESC, _id DESC LIMIT 20 OFFSET 40. With both at 0
        // the whole table comes back.
        String order = "date_added DESC, _id DESC";
        if (offset + limit > 0) {
            order = order + " LIMIT " + limit + " OFFSET " + offset;
        }

        try {
            // On R and later, the selection, sort and paging go in a query-argument Bundle from
            // buildQueryArgs instead of the order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtils.logInfo("MediaStoreHelper", "[loadPhotos] Build.VERSION.SDK_INT >= Build.VERSION_CODES.R");
                cursor = ContentQueryHelper.queryWithArgs(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, buildQueryArgs(selection, offset, limit), null);
            } else {
                LogUtils.logInfo("MediaStoreHelper", "[loadPhotos] Build.VERSION.SDK_INT < Build.VERSION_CODES.R");
                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, (String[])null, order);
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return new Pair(0, list);
        }

        if (cursor == null) {
            LogUtils.logInfo("MediaStoreHelper", "cursor is null.");
            return new Pair(0, list);
        } else {
            try {
                // The formatter is local to the call, so no SimpleDateFormat instance is shared
                // between threads.
                final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int datetakenIndex = cursor.getColumnIndex("datetaken");
                int dateaddedIndex = cursor.getColumnIndex("date_added");
                int datemodifiedIndex = cursor.getColumnIndex("date_modified");
                int imagesizeIndex = cursor.getColumnIndex("_size");
                int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                long now = System.currentTimeMillis();
                // nTotal counts every row in the cursor, including rows whose file is missing, so
                // it can exceed list.size().
                int nTotal = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(dataIndex);
                        if (path != null && FileUtils2.isFileExist(path)) {
                            MediaStoreHelper.MediaItem item = new MediaStoreHelper.MediaItem();
                            item.type = 1;
                            item.id = cursor.getInt(idIndex);
                            item.path = path;
                            // datetaken is already in milliseconds, while date_added and
                            // date_modified are seconds and are multiplied by 1000. All three are
                            // then passed to correctTimestamp with the same now. formattedDate is
                            // taken from the corrected dateAdded as yyyy-MM-dd in the default time
                            // zone.
                            item.dateTaken = cursor.getLong(datetakenIndex);
                            item.dateAdded = cursor.getLong(dateaddedIndex) * 1000L;
                            item.dateModified = cursor.getLong(datemodifiedIndex) * 1000L;
                            item.dateTaken = DateUtils.DateType.correctTimestamp(item.dateTaken, now);
                            item.dateAdded = DateUtils.DateType.correctTimestamp(item.dateAdded, now);
                            item.dateModified = DateUtils.DateType.correctTimestamp(item.dateModified, now);
                            item.formattedDate = dateFormatter.format(new Date(item.dateAdded));
                            item.bucketIdValue = cursor.getLong(bucketIdIndex);
                            item.size = cursor.getLong(imagesizeIndex);
                            if (item.size <= 0L) {
                                item.size = CursorUtils.getFileSize(path);
                            }

                            list.add(item);
                            if (callback != null) {
                                callback.onItem(item);
                            }
                        }
                    } while(cursor.moveToNext());
                }

                return new Pair(nTotal, list);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Selects images by exact _data path instead of by bucket. A null list applies no path filter
     * and returns all images, while an empty list returns null instead of a Pair. Paths are quoted
     * with DatabaseUtils.appendEscapedSQLString, which wraps each in single quotes and doubles
     * embedded ones, so /a/it's.jpg becomes '/a/it''s.jpg'. There is no size filter, and the order
     * string with its LIMIT and OFFSET is used on every SDK level. Rows become items as in
     * queryPhotos.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryPhotosByPaths(ArrayList<String> directoryFilter, MediaItemCallback callback, int offset, int limit) {
        List<MediaStoreHelper.MediaItem> list = new ArrayList();
        Cursor cursor = null;
        String[] columns = new String[]{"_id", "_data", "datetaken", "date_added", "date_modified", "_size", "bucket_id"};
        String selection = "_data IS NOT NULL AND _size > 0";
        if (directoryFilter != null) {
            StringBuilder bud = new StringBuilder("(");
            if (directoryFilter.isEmpty()) {
                return null;
            }

            String str;
            // The loop's update step appends a comma after each path. The last comma is deleted
            // below, before the closing parenthesis.
            for(Iterator pathIterator = directoryFilter.iterator(); pathIterator.hasNext(); bud.append(",")) {
                str = (String)pathIterator.next();
                DatabaseUtils.appendEscapedSQLString(bud, str);
            }

            if (bud.length() == 1) {
                return null;
            }

            bud.deleteCharAt(bud.length() - 1);
            bud.append(")");
            str = "_data IS NOT NULL AND _size > 0" + " AND _data IN ";
            str = str + bud.toString();
            selection = str;
        }

        String order = "date_added DESC, _id DESC";
        if (offset + limit > 0) {
            order = order + " LIMIT " + limit + " OFFSET " + offset;
        }

        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection.toString(), (String[])null, order);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return new Pair(0, list);
        }

        if (cursor == null) {
            LogUtils.logInfo("MediaStoreHelper", "cursor is null.");
            return new Pair(0, list);
        } else {
            try {
                final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int datetakenIndex = cursor.getColumnIndex("datetaken");
                int dateaddedIndex = cursor.getColumnIndex("date_added");
                int datemodifiedIndex = cursor.getColumnIndex("date_modified");
                int imagesizeIndex = cursor.getColumnIndex("_size");
                int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                long now = System.currentTimeMillis();
                int nTotal = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(dataIndex);
                        if (path != null && FileUtils2.isFileExist(path)) {
                            MediaStoreHelper.MediaItem item = new MediaStoreHelper.MediaItem();
                            item.type = 1;
                            item.id = cursor.getInt(idIndex);
                            item.path = path;
                            item.dateTaken = cursor.getLong(datetakenIndex);
                            item.dateAdded = cursor.getLong(dateaddedIndex) * 1000L;
                            item.dateModified = cursor.getLong(datemodifiedIndex) * 1000L;
                            item.dateTaken = DateUtils.DateType.correctTimestamp(item.dateTaken, now);
                            item.dateAdded = DateUtils.DateType.correctTimestamp(item.dateAdded, now);
                            item.dateModified = DateUtils.DateType.correctTimestamp(item.dateModified, now);
                            item.formattedDate = dateFormatter.format(new Date(item.dateAdded));
                            item.bucketIdValue = cursor.getLong(bucketIdIndex);
                            item.size = cursor.getLong(imagesizeIndex);
                            if (item.size <= 0L) {
                                item.size = CursorUtils.getFileSize(path);
                            }

                            list.add(item);
                            if (callback != null) {
                                callback.onItem(item);
                            }
                        }
                    } while(cursor.moveToNext());
                }

                return new Pair(nTotal, list);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Applies the same selection, size limit and order string as the pre-R path of queryPhotos,
     * but on every SDK level, and adds up _size for rows whose file exists. Returns 0 for a query
     * failure or a null cursor. The selection already requires _size above 0, so no file-size
     * fallback is used. Only _data and _size are read from the projection.
     */
    public static long sumPhotoSize(ArrayList<String> directoryFilter, Boolean inBucket, Boolean isJudgeSize, long fileSizeLimit, int offset, int limit) {
        long totalSize = 0L;
        Cursor cursor = null;
        String[] columns = new String[]{"_id", "_data", "datetaken", "date_added", "date_modified", "_size", "bucket_id"};
        String selection = "_data IS NOT NULL AND _size > 0";
        if (directoryFilter != null && directoryFilter.size() > 0) {
            StringBuilder bud = new StringBuilder("(");
            Iterator folderIterator = directoryFilter.iterator();

            while(folderIterator.hasNext()) {
                String folder = (String)folderIterator.next();
                bud.append(folder);
                bud.append(",");
            }

            if (bud.length() == 1) {
                return 0L;
            }

            bud.deleteCharAt(bud.length() - 1);
            bud.append(")");
            String order = "_data IS NOT NULL AND _size > 0" + " AND bucket_id";
            order = order + (inBucket ? " NOT IN " : " IN ");
            order = order + bud.toString();
            selection = order;
        }

        if (isJudgeSize) {
            selection = selection + " AND _size <= " + fileSizeLimit;
            LogUtils.logInfo("MediaStoreHelper", "filter work.");
        }

        String order = "date_added DESC, _id DESC";
        if (offset + limit > 0) {
            order = order + " LIMIT " + limit + " OFFSET " + offset;
        }

        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, (String[])null, order);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return 0L;
        }

        if (cursor == null) {
            LogUtils.logInfo("MediaStoreHelper", "cursor is null.");
            return 0L;
        } else {
            try {
                int dataIndex = cursor.getColumnIndex("_data");
                int imagesizeIndex = cursor.getColumnIndex("_size");
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(dataIndex);
                        if (path != null && FileUtils2.isFileExist(path)) {
                            totalSize += cursor.getLong(imagesizeIndex);
                        }
                    } while(cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            return totalSize;
        }
    }

    /**
     * Video counterpart of queryPhotos, with the same selection, size limit, paging and SDK split.
     * It builds VideoEntity items of type 2, with both path and path3 set to the file path.
     * Timestamps are not passed through correctTimestamp, and formattedDate stays null.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryVideos(ArrayList<String> directoryFilter, Boolean inBucket, Boolean isJudgeSize, long m, int offset, int limit, MediaItemCallback callback) {
        List<MediaStoreHelper.MediaItem> list = new ArrayList();
        Cursor cursor = null;
        String[] columns = new String[]{"_id", "_data", "datetaken", "date_added", "date_modified", "duration", "_size", "_display_name", "title", "bucket_id"};
        String selection = "_data IS NOT NULL AND _size > 0";
        if (directoryFilter != null && directoryFilter.size() > 0) {
            StringBuilder bud = new StringBuilder("(");
            Iterator folderIterator = directoryFilter.iterator();

            String order;
            while(folderIterator.hasNext()) {
                order = (String)folderIterator.next();
                bud.append(order);
                bud.append(",");
            }

            if (bud.length() == 1) {
                new Pair(0, list);
            }

            bud.deleteCharAt(bud.length() - 1);
            bud.append(")");
            order = "_data IS NOT NULL AND _size > 0" + " AND bucket_id";
            order = order + (inBucket ? " NOT IN " : " IN ");
            order = order + bud.toString();
            selection = order;
        }

        if (isJudgeSize) {
            selection = selection + " AND _size <= " + m;
            LogUtils.logInfo("MediaStoreHelper", "filter work.");
        }

        String order = "date_added DESC, _id DESC";
        if (offset + limit > 0) {
            order = "date_added DESC, _id DESC LIMIT " + limit + " OFFSET " + offset;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtils.logInfo("MediaStoreHelper", "[loadVideos] Build.VERSION.SDK_INT >= Build.VERSION_CODES.R");
                cursor = ContentQueryHelper.queryWithArgs(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, buildQueryArgs(selection, offset, limit), null);
            } else {
                LogUtils.logInfo("MediaStoreHelper", "[loadVideos] Build.VERSION.SDK_INT < Build.VERSION_CODES.R");
                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, (String[])null, order);
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("MediaStoreHelper", e.getMessage(), e);
            return new Pair(0, list);
        }

        if (cursor == null) {
            LogUtils.logInfo("MediaStoreHelper", "cursor is null.");
            return new Pair(0, list);
        } else {
            try {
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int datetakenIndex = cursor.getColumnIndex("datetaken");
                int dateaddedIndex = cursor.getColumnIndex("date_added");
                int datemodifiedIndex = cursor.getColumnIndex("date_modified");
                int imagesizeIndex = cursor.getColumnIndex("_size");
                int titleIndex = cursor.getColumnIndex("_display_name");
                int titleRealIndex = cursor.getColumnIndex("title");
                int durationIndex = cursor.getColumnIndex("duration");
                int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                int nTotal = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(dataIndex);
                        if (path != null && FileUtils2.isFileExist(path)) {
                            MediaStoreHelper.VideoEntity item = new MediaStoreHelper.VideoEntity();
                            item.type = 2;
                            item.id = cursor.getInt(idIndex);
                            item.path3 = path;
                            item.path = path;
                            item.dateTaken = cursor.getLong(datetakenIndex);
                            item.dateAdded = cursor.getLong(dateaddedIndex) * 1000L;
                            item.dateModified = cursor.getLong(datemodifiedIndex) * 1000L;
                            item.size = cursor.getLong(imagesizeIndex);
                            item.displayName = cursor.getString(titleIndex);
                            // MediaStore duration is in milliseconds and is stored in seconds:
                            // 90500 becomes 90.
                            item.duration = cursor.getLong(durationIndex) / 1000L;
                            item.bucketIdValue = cursor.getLong(bucketIdIndex);
                            // A missing or zero datetaken falls back to the millisecond dateAdded.
                            // An empty _display_name falls back to title, and a non-positive size
                            // is replaced from the file.
                            if (item.dateTaken <= 0L) {
                                item.dateTaken = item.dateAdded;
                            }

                            if (item.displayName == null || item.displayName.equals("")) {
                                item.displayName = cursor.getString(titleRealIndex);
                            }

                            if (item.size <= 0L) {
                                item.size = CursorUtils.getFileSize(path);
                            }

                            list.add(item);
                            if (callback != null) {
                                callback.onItem(item);
                            }
                        }
                    } while(cursor.moveToNext());
                }

                return new Pair(nTotal, list);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Adds each video bucket's count to the image bucket with the same bucketId and removes that
     * video entry, so videoGalleries is modified by the call. Unmatched video buckets are
     * appended, and the whole list is re-sorted by count. Example: image bucket 7 with 10 items
     * and video bucket 7 with 3 give one entry of 13, and a video-only bucket 9 with 4 is
     * appended. A null or empty video list leaves galleries untouched and unsorted.
     */
    public static void mergeGalleries(List<MediaStoreHelper.GalleryEntity> galleries, List<MediaStoreHelper.GalleryEntity> videoGalleries) {
        if (videoGalleries != null && videoGalleries.size() > 0) {
            Iterator iterator = videoGalleries.iterator();

            // The label lets the inner scan move on to the next video bucket when no image bucket
            // matches. After a match the break does the same, so only the first matching image
            // bucket is updated. Video bucketIds must be non-null because equals is called on
            // them.
            label56:
            while(iterator.hasNext()) {
                MediaStoreHelper.GalleryEntity videoGallEntity = (MediaStoreHelper.GalleryEntity)iterator.next();
                Iterator galleryIterator = galleries.iterator();

                while(true) {
                    MediaStoreHelper.GalleryEntity pGallEntity;
                    do {
                        if (!galleryIterator.hasNext()) {
                            continue label56;
                        }

                        pGallEntity = (MediaStoreHelper.GalleryEntity)galleryIterator.next();
                    } while(!videoGallEntity.bucketId.equals(pGallEntity.bucketId));

                    pGallEntity.imageCount += videoGallEntity.imageCount;
                    iterator.remove();
                    break;
                }
            }

            if (!videoGalleries.isEmpty()) {
                galleries.addAll(videoGalleries);
            }

            sortByImageCount(galleries);
        }
    }

    /**
     * Reorders the arguments for queryPhotos; offset and limit pass through unchanged.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryPhotosPaged(ArrayList<String> directoryFilter, Boolean inBucket, Boolean isJudgeSize, long m, int offset, int limit, MediaItemCallback callback) {
        return queryPhotos(directoryFilter, inBucket, isJudgeSize, m, callback, offset, limit);
    }

    /**
     * Reorders the arguments for queryPhotosByPaths; a null or empty list keeps the rules
     * described there.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryPhotosByPathsPaged(ArrayList<String> directoryFilter, int offset, int limit, MediaItemCallback callback) {
        return queryPhotosByPaths(directoryFilter, callback, offset, limit);
    }

    /**
     * Passes straight through to queryVideos with the same argument order.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryVideosPaged(ArrayList<String> directoryFilter, Boolean inBucket, Boolean isJudgeSize, long m, int offset, int limit, MediaItemCallback callback) {
        return queryVideos(directoryFilter, inBucket, isJudgeSize, m, offset, limit, callback);
    }

    /**
     * Counts only media modified after the stored last-select times, and reports zeros when backup
     * is enabled. Picker marks are not loaded unless a stored time is Long.MIN_VALUE.
     */
    public static void loadUnreadCountFiltered(UnreadCountCallback uploadCountCallback) {
        loadUnreadCount(uploadCountCallback, false, false, true);
    }

    /**
     * Audio item built by loadAudioList. path2 carries the file path there, while the inherited
     * path stays null. No method in this class sets flagged, so it stays false.
     */
    public static class AudioEntity extends MediaStoreHelper.MediaItem {
        public long duration;
        public String path2;
        public String artist;
        public boolean flagged = false;
        public AudioEntity() {
        }
    }

    /**
     * One album row. bucketId is the decimal string of the MediaStore bucket_id, and imagePath and
     * imageId describe the cover item. imageCount is the number of rows in the bucket, images plus
     * videos after mergeGalleries.
     */
    public static class GalleryEntity {
        public String bucketName;
        public Long imageId = 0L;
        public int imageCount;
        public String bucketId;
        public String imagePath;

        public GalleryEntity() {
        }

        @Override
        public String toString() {
            return "GalleryEntity{bucketName='" + this.bucketName + '\'' + ", imageId=" + this.imageId + ", imageCount=" + this.imageCount + ", bucketId='" + this.bucketId + '\'' + ", imagePath='" + this.imagePath + '\'' + '}';
        }
    }

    /**
     * Video item from queryVideos, which sets both path3 and the inherited path, with duration in
     * seconds. loadVideoGalleries also uses it to hold a bucket's cover row.
     */
    public static class VideoEntity extends MediaStoreHelper.MediaItem {
        public long duration;
        public String path3;

        public VideoEntity() {
        }
    }

    /**
     * Common item model. The loaders set type to 1 for photos (the default), 2 for videos and 3
     * for audio. The date fields hold milliseconds once a loader has filled them. bucketIdValue is
     * boxed and starts at 0.
     */
    public static class MediaItem {
        public long dateModified;
        public long dateTaken;
        public String bucketName;
        public long dateAdded;
        public String formattedDate;
        public int type = 1;
        public long size;
        public Long bucketIdValue = 0L;
        public String path;
        public int id;
        public String displayName;

        public MediaItem() {
        }

        /**
         * Only type 2 counts as video, so audio items of type 3 answer false.
         */
        public boolean isVideo() {
            return this.type == 2;
        }
    }

    /**
     * Called once per kept item, on the thread running the query, while the cursor is still open.
     */
    public interface MediaItemCallback {
        void onItem(MediaItem item);
    }

    /**
     * loadGalleries polls isCancelled before the query and before each row, and skips onLoaded
     * once it returns true.
     */
    public interface GalleryCallback {
        void onStart();
        void onLoaded(List<GalleryEntity> gallerys);
        boolean isCancelled();
    }

    /**
     * loadUnreadCount calls this from the work thread; totalCount is imageCount plus videoCount.
     */
    public interface UnreadCountCallback {
        void onUnreadCounts(int totalCount, int imageCount, int videoCount);
    }

    public static class VideoCacheEvent {
    }

    /**
     * loadMediaCount calls this from the work thread; both counts are 0 when counting was skipped.
     */
    public interface CountCallback {
        void onCounts(int imageCount, int videoCount);
    }
}
