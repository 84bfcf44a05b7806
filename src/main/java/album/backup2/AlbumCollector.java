/*
 * Reads the device media store for images and videos in chosen buckets and turns the rows into
 * CollectItems for backup. buildSelection makes a WHERE clause; queryImages and queryVideos run it
 * and return only a cursor that has rows; parseImages and parseVideos read and close that cursor,
 * dropping rows the filter marks as duplicates; splitByUploaded then divides the items by whether
 * their path hash is in a set of uploaded keys. The volatile cancelled flag is checked at each
 * stage and inside loops, making a stage return null or stop early, and resetCancel clears it
 * before the next run.
 */
package album.backup2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Pair;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;
import backup.progress.BackupSession;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlbumCollector {
    public volatile boolean cancelled;
    public BackupSession provider;

    public AlbumCollector(BackupSession provider) {
        this.provider = provider;
    }

    /**
     * Appends "column = value" with the value as given, and returns the same builder so calls can
     * be chained.
     */
    public final StringBuilder appendCondition(String columnName, StringBuilder builder, String value) {
        builder.append(columnName);
        builder.append(" = ");
        builder.append(value);
        return builder;
    }

    /**
     * Type 1 builds a clause on image columns and type 2 on video columns; for buckets "12" and
     * "34" with type 1 the result is "_data IS NOT NULL AND _size > 0 AND (  ( bucket_id = 12 )
     * OR  ( bucket_id = 34 )  ) ".
     */
    public final String buildSelection(List<String> albumCheckedPathList, long backupType) {
        StringBuilder builder = null;
        if (backupType == 1) {// filt pic
            builder = new StringBuilder(Images.Media.DATA);
        } else if (backupType == 2) { // filt video
            builder = new StringBuilder(Video.Media.DATA);
        } else {
            // Any type other than 1 or 2 produces no clause.
            return null;
        }

        builder.append(" IS NOT NULL AND ");
        if (backupType == 1) {
            builder.append(Images.Media.SIZE);// 必须!来过滤空文件
        } else if (backupType == 2) {
            builder.append(Video.Media.SIZE);
        }
        builder.append(" > 0 AND ( ");

        boolean hasNext = false;// 没有则不加OR

        for (String path : albumCheckedPathList) {
            if (!hasNext) {
                hasNext = true;
            } else {
                builder.append(" OR ");
            }
            // Each bucket condition is wrapped in its own parentheses, and the whole OR group is
            // closed after the loop.
            builder.append(" ( ");
            if (backupType == 1) {
                builder = appendCondition(Images.ImageColumns.BUCKET_ID, builder, String.valueOf(path));
            } else if (backupType == 2) {
                builder = appendCondition(Video.VideoColumns.BUCKET_ID, builder, String.valueOf(path));
            }
            builder.append(" ) ");
        }
        builder.append(" ) ");
        Logger2.logDebug("AlbumCollector", "builder = " + builder.toString());
        return builder.toString();
    }

    /**
     * Returns a cursor over matching images sorted by _ID ascending, or null when cancelled, when
     * the query throws, or when it finds no rows.
     */
    public Cursor queryImages(Context context, List<String> albumCheckedPathList) {
        if (cancelled) {
            return null;
        }
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{
                Images.Media._ID,
                Images.ImageColumns.BUCKET_ID,
                Images.Media.DATA,
                Images.Media.DISPLAY_NAME,
                Images.Media.DATE_ADDED,
                Images.Media.DATE_MODIFIED,
                Images.Media.DATE_TAKEN,
                Images.Media.LATITUDE,
                Images.Media.LONGITUDE,
                Images.Media.SIZE};

        Cursor result = null;
        try {
            String selection = buildSelection(albumCheckedPathList, 1L);
            result = ContentQueryHelper.query(context.getContentResolver(), uri, columns, selection,
                    null, Images.Media._ID + " ASC");
        } catch (Throwable throwable) {
            // A failed query is only logged; result stays null and the caller gets null.
            Logger2.logWarnError("AlbumCollector", throwable);
        }
        if (result != null && result.getCount() > 0) {
            return result;
        }
        if (result != null) {
            // An empty cursor is closed here, so callers never have to close one that has no rows.
            result.close();
        }
        return null;
    }

    /**
     * Same as queryImages but for the video table, using selection type 2.
     */
    public Cursor queryVideos(Context context, List<String> albumCheckedPathList) {
        if (cancelled) {
            return null;
        }
        Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{
                Video.Media._ID,
                Video.VideoColumns.BUCKET_ID,
                Video.Media.DATA,
                Video.Media.DISPLAY_NAME,
                Video.Media.DATE_ADDED,
                Video.Media.DATE_MODIFIED,
                Video.Media.DATE_TAKEN,
                Video.Media.LATITUDE,
                Video.Media.LONGITUDE,
                Video.Media.SIZE};
        Cursor result = null;
        try {
            String selection = buildSelection(albumCheckedPathList, 2L);
            result = ContentQueryHelper.query(context.getContentResolver(), uri, columns, selection,
                    null, Video.Media._ID + " ASC");
        } catch (Throwable throwable) {
            Logger2.logWarnError("AlbumCollector", throwable);
        }

        if (result != null && result.getCount() > 0) {
            return result;
        }
        if (result != null) {
            result.close();
        }
        return null;
    }

    /**
     * Returns null when cancelled or when there is no cursor; otherwise a list of image items,
     * possibly partial if a row read throws, since the exception is logged and the items read so
     * far are kept.
     */
    public List<CollectItem> parseImages(Cursor cursor, CollectItemFilter collectItemFilter) {
        if (cancelled) {
            return null;
        }
        if (cursor == null) {
            Logger2.logInfo("AlbumCollector", "image cursor is null.");
            return null;
        }
        List<CollectItem> data = new ArrayList<>();
        try {
            // getColumnIndex gives -1 for a column the cursor lacks, and reading that index then
            // throws into the catch below.
            int keyIndex = cursor.getColumnIndex(Images.Media._ID);
            int bucketIndex = cursor.getColumnIndex(Images.ImageColumns.BUCKET_ID);
            int dataIndex = cursor.getColumnIndex(Images.Media.DATA);
            int nameIndex = cursor.getColumnIndex(Images.Media.DISPLAY_NAME);
            int createIndex = cursor.getColumnIndex(Images.Media.DATE_ADDED);
            int modifyIndex = cursor.getColumnIndex(Images.Media.DATE_MODIFIED);
            int takenIndex = cursor.getColumnIndex(Images.Media.DATE_TAKEN);
            int latitudeIndex = cursor.getColumnIndex(Images.Media.LATITUDE);
            int longitudeIndex = cursor.getColumnIndex(Images.Media.LONGITUDE);
            int sizeIndex = cursor.getColumnIndex(Images.Media.SIZE);

            while (cursor.moveToNext()) {
                if (cancelled) {
                    // Cancelling mid-loop drops all items read so far; the finally block still
                    // closes the cursor.
                    return null;
                }
                CollectItem cs = new CollectItem();
                cs.id = cursor.getLong(keyIndex);
                cs.bucketId = cursor.getString(bucketIndex);
                cs.path = cursor.getString(dataIndex);
                cs.name = cursor.getString(nameIndex);
                cs.type = 0;
                cs.addedTime = cursor.getLong(createIndex);
                cs.modifyTime = cursor.getLong(modifyIndex);
                if (!cursor.isNull(takenIndex)) {
                    cs.takeTime = cursor.getLong(takenIndex);
                } else {
                    // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so a missing take
                    // time falls back to the added time times 1000, for example 1500 becomes
                    // 1500000.
                    cs.takeTime = cs.addedTime * 1000;
                }

                // A null latitude or longitude leaves the field at its default.
                if (!cursor.isNull(latitudeIndex)) {
                    cs.latitude = cursor.getDouble(latitudeIndex);
                }
                if (!cursor.isNull(longitudeIndex)) {
                    cs.longitude = cursor.getDouble(longitudeIndex);
                }
                cs.size = cursor.getLong(sizeIndex);
                // Rows the filter does not accept as new are skipped and not added.
                if (!collectItemFilter.isNotDuplicate(cs)) {
                    continue;
                }
                data.add(cs);
            }
        } catch (Throwable e) {
            Logger2.logError("AlbumCollector", e.toString());
        } finally {
            // The cursor is closed here on every path that reaches the try, including the early
            // return on cancel.
            CursorUtils.closeQuietly(cursor);
        }
        return data;
    }

    /**
     * Same as parseImages, but marks items with type 1 and logs a video-specific message.
     */
    public List<CollectItem> parseVideos(Cursor cursor, CollectItemFilter collectItemFilter) {
        if (cancelled) {
            return null;
        }
        if (cursor == null) {
            Logger2.logInfo("AlbumCollector", "video cursor is null.");
            return null;
        }
        List<CollectItem> data = new ArrayList<>();

        try {
            int keyIndex = cursor.getColumnIndex(Video.Media._ID);
            int bucketIndex = cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID);
            int dataIndex = cursor.getColumnIndex(Video.Media.DATA);
            int nameIndex = cursor.getColumnIndex(Video.Media.DISPLAY_NAME);
            int createIndex = cursor.getColumnIndex(Video.Media.DATE_ADDED);
            int modifyIndex = cursor.getColumnIndex(Video.Media.DATE_MODIFIED);
            int takenIndex = cursor.getColumnIndex(Video.Media.DATE_TAKEN);
            int latitudeIndex = cursor.getColumnIndex(Video.Media.LATITUDE);
            int longitudeIndex = cursor.getColumnIndex(Video.Media.LONGITUDE);
            int sizeIndex = cursor.getColumnIndex(Video.Media.SIZE);

            while (cursor.moveToNext()) {
                if (cancelled) {
                    return null;
                }
                CollectItem cs = new CollectItem();
                cs.id = cursor.getLong(keyIndex);
                cs.bucketId = cursor.getString(bucketIndex);
                cs.path = cursor.getString(dataIndex);
                cs.name = cursor.getString(nameIndex);
                cs.type = 1;
                cs.addedTime = cursor.getLong(createIndex);
                cs.modifyTime = cursor.getLong(modifyIndex);
                if (!cursor.isNull(takenIndex)) {
                    cs.takeTime = cursor.getLong(takenIndex);
                } else {
                    // Milliseconds from seconds, as for images.
                    cs.takeTime = cs.addedTime * 1000;
                }

                if (!cursor.isNull(latitudeIndex)) {
                    cs.latitude = cursor.getDouble(latitudeIndex);
                }
                if (!cursor.isNull(longitudeIndex)) {
                    cs.longitude = cursor.getDouble(longitudeIndex);
                }
                cs.size = cursor.getLong(sizeIndex);
                if (!collectItemFilter.isNotDuplicate(cs)) {
                    continue;
                }
                data.add(cs);
            }
        } catch (Throwable e) {
            Logger2.logError("AlbumCollector", e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return data;
    }

    /**
     * Drains the given list from the front, so the caller's list ends empty, or holds the
     * unprocessed tail if cancelled. The first list of the pair holds items whose key is not in
     * the set, and the second those whose key is.
     */
    public Pair<List<CollectItem>, List<CollectItem>> splitByUploaded(List<CollectItem> data, HashSet<String> set) {
        List<CollectItem> fresh = new ArrayList<>();
        List<CollectItem> exists = new ArrayList<>();
        boolean hasExist = false;
        while (!cancelled && data.size() > 0) {
            CollectItem first = data.remove(0);
            // The key is the decimal text of the path's hashCode; a path whose hash is -42 is
            // looked up as "-42".
            String key = String.valueOf(first.path.hashCode());
            if (!set.contains(key)) {
                fresh.add(first);
            } else {
                exists.add(first);
                hasExist = true;
            }
        }
        if (hasExist) {
            long curTime = System.currentTimeMillis();
            // Finding at least one item already in the set records the current time as the
            // auto-backup finish time.
            PreferenceUtil.setAutoBackupFinishTime(curTime);
        }
        return new Pair<>(fresh, exists);
    }


    /**
     * Called at the start of each load so a cancel from an earlier run does not end the new one.
     */
    public void resetCancel() {
        cancelled = false;
    }
}
