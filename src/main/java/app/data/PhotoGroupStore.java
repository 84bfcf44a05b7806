/*
 * Mirrors the server's photo group list into the local photo groups table through the content
 * resolver. syncGroups matches server groups to local rows by cloud key. It updates rows whose
 * fields differ, inserts unknown groups and deletes local groups the server no longer lists,
 * notifying the data uploader after each successful insert or update. The remaining methods write
 * counts or top time for one group, or read one group row into a PhotoSynchronizer.PhotoGroupJob
 * for the incremental pull. Writes are selected by account uin and cloud key.
 */
package app.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.action.FileSystemServiceHelper;
import app.cache.AlbumDao;
import app.model.PhotoGroup;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.SingleTableHelper;
import com.qq.qcloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片分组的本地存储
 */
public class PhotoGroupStore {
    public VelneliaApplication app;

    public PhotoGroupStore(VelneliaApplication app) {
        this.app = app;
    }

    /**
     * One differing field is enough to mark a group stale, and an empty local name always counts
     * as stale. Fields pair as name/group_name, coverCloudKey/file_id, status/video_count,
     * photoCount/pic_count, lastSyncTime/top_time and updateTime/group_mtime.
     */
    public static boolean isSameGroup(PhotoGroup localGroup, VelneliaClient.LibPicGroupItem cloudGroup) {
        if (TextUtils.isEmpty(localGroup.name) || !localGroup.name.equals(cloudGroup.group_name.b())) {
            return false;
        }

        if (!localGroup.coverCloudKey.equals(cloudGroup.file_item.file_id.b())) {
            return false;
        }

        if (localGroup.status != cloudGroup.video_count.b()) {
            return false;
        }


        if (localGroup.photoCount != cloudGroup.pic_count.b()) {
            return false;
        }

        if (localGroup.lastSyncTime != cloudGroup.top_time.b()) {
            return false;
        }

        if (localGroup.updateTime != cloudGroup.group_mtime.b()) {
            return false;
        }
        return true;
    }

    /**
     * Always returns true; a failed update or insert only skips that group's uploader
     * notification.
     */
    public  boolean syncGroups(long uin, List<VelneliaClient.LibPicGroupItem> items) {
        List<PhotoGroup> localGroupList = AlbumDao.getInstance(app).listAlbums(uin);
        List<VelneliaClient.FileItem> insertPhotos = new ArrayList<VelneliaClient.FileItem>();
        List<PhotoGroup> tobedelete;
        for (VelneliaClient.LibPicGroupItem cloudGroup : items) {
            // localGroupList serves as a worklist: each matched group is removed, so only local
            // groups absent from the server list remain after the loop.
            PhotoGroup localGroup = findGroupByCloudKey(localGroupList, cloudGroup.group_id.b());
            if (localGroup != null) {
                if (!isSameGroup(localGroup, cloudGroup)) {
                    if (updateGroup(app.getContentResolver(), cloudGroup, uin)) {
                        app.getDataUploader().notifyGroupUpdated(String.valueOf(localGroup.getCloudKey()));
                    }
                }
                localGroupList.remove(localGroup);
            } else {
                long insertId = insertGroup(app.getContentResolver(), cloudGroup, uin);
                // Only an id above 0 from getIdFromUri counts as a successful insert.
                if (insertId > 0) {
                    app.getDataUploader().notifyGroupInserted(String.valueOf(cloudGroup.group_id.b()));
                }
            }
        }
        // With local groups 1, 2 and 3 and server groups 2 and 4, group 4 is inserted, group 2 is
        // compared, and groups 1 and 3 are left here for deletion.
        tobedelete = localGroupList;

        for (PhotoGroup group : tobedelete) {
            // Groups whose cloud key is -1 are skipped and survive every sync.
            if(group.getCloudKey() == -1)
                continue;
            group.delete2();
        }
        if(insertPhotos.size() > 0){
            String[] fileIds = new String[insertPhotos.size()];
            String[] pdirKeys = new String[insertPhotos.size()];
            for (int i = 0; i < insertPhotos.size(); i++) {
                fileIds[i] =  insertPhotos.get(i).file_id.b();
                pdirKeys[i] = StringUtil.keyToString(insertPhotos.get(i).pdir_key.b());
            }
            FileSystemServiceHelper.syncFilesFromCloud(VelneliaApplication.getInstance(), null, fileIds, pdirKeys, null);
        }
        return true;
    }


    /**
     * Linear scan that returns the first match or null. A second local group with the same cloud
     * key stays in the worklist and is deleted by syncGroups.
     */
    public final PhotoGroup findGroupByCloudKey(List<PhotoGroup> groups, long cloudKey) {
        for (PhotoGroup group : groups) {
            if (group.getCloudKey() == cloudKey) {
                return group;
            }
        }
        return null;
    }


    /**
     * Sends the three counts negated to the same count URI that saveCounts uses with unchanged
     * values; for example, picCount 2 is sent as -2.
     */
    public  void updateCounts(long uin, int cloudKey, int photoCount, int picCount, int videoCount) {
        ContentValues values = new ContentValues();
        values.put("photo_count", -photoCount);
        values.put("pic_count", -picCount);
        values.put("video_count", -videoCount);
        values.put("uin", uin);
        values.put("cloud_key", cloudKey);
        app.getContentResolver().update(FileSystemContract.PhotoGroups.updatePhotoGroupCountUri, values, null, null);
    }

    /**
     * Same URI and keys as updateCounts, with the counts passed as given.
     */
    public  void saveCounts(long uin, int cloudKey, int photoCount, int picCount, int videoCount) {
        ContentValues values = new ContentValues();
        values.put("photo_count", photoCount);
        values.put("uin", uin);
        values.put("cloud_key", cloudKey);
        values.put("video_count", videoCount);
        values.put("pic_count", picCount);
        app.getContentResolver().update(FileSystemContract.PhotoGroups.updatePhotoGroupCountUri, values, null, null);
    }


    /**
     * Returns a job built from the first row matching the current account and the given cloud key
     * string, or null when no row matches or the cursor is null. The row's _id, cloud_key and
     * version fill the constructor's three arguments in that order.
     */
    public PhotoSynchronizer.PhotoGroupJob findLocalGroup(String key) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        SingleTableHelper sdh = new SingleTableHelper(FileSystemContract.PhotoGroups.photoGroupsUri, "_id", app.getContentResolver());
        Cursor cursor = null;
        String[] projection = {
                "_id",
                "cloud_key",
                "version"
        };
        String selection = "uin = ? AND cloud_key = ? ";
        String[] args = {String.valueOf(app.getUin()), key};
        cursor = sdh.query(projection, selection, args);
        PhotoSynchronizer.PhotoGroupJob result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int cloudKey = cursor.getInt(1);
                String version = cursor.getString(2);
                result = new PhotoSynchronizer.PhotoGroupJob(id, cloudKey, version);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Changes only top_time, through the dedicated top URI, for one group of one account.
     */
    public void updateTopTime(long uin, long cloudKey, long topTime) {
        ContentValues values = new ContentValues();
        values.put("top_time", topTime);
        StringBuilder where = new StringBuilder();
        where.append("uin").append(" = ? and ").append("cloud_key").append(" = ?");
        String[] whereArgs = new String[]{String.valueOf(uin),
                String.valueOf(cloudKey)};
        app.getContentResolver().update(FileSystemContract.PhotoGroups.updatePhotoGroupTopUri, values, where.toString(),
                whereArgs);
    }

    /**
     * Writes the same server fields as insertGroup except uin and cloud_key, which select the row;
     * photo_count takes the server's total_count. Returns whether any row changed, and that result
     * decides the uploader notification in syncGroups.
     */
    public final boolean updateGroup(ContentResolver resolver, VelneliaClient.LibPicGroupItem item, long uin) {
        ContentValues values = new ContentValues();
        values.put("name", item.group_name.b());
        values.put("photo_count", item.total_count.b());
        values.put("create_time", item.group_ctime.b());
        values.put("cover_cloud_key", item.file_item.file_id.b());
        values.put("top_time", item.top_time.b());
        values.put("modify_time", item.group_mtime.b());
        values.put("pic_count", item.pic_count.b());
        values.put("video_count", item.video_count.b());

        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[]{
                String.valueOf(uin),
                String.valueOf(item.group_id.b())
        };

        selection.append("uin").append(" = ? AND ")
                .append("cloud_key").append(" = ?");
        int rows = resolver.update(FileSystemContract.PhotoGroups.photoGroupsUri, values, selection.toString(), selectionArgs);
        return rows > 0;
    }

    /**
     * Returns the id parsed from the URI of the inserted row.
     */
    public final long insertGroup(ContentResolver resolver, VelneliaClient.LibPicGroupItem item, long uin) {
        ContentValues values = new ContentValues();
        values.put("uin", uin);
        values.put("cloud_key", item.group_id.b());
        values.put("name", item.group_name.b());
        values.put("photo_count", item.total_count.b());
        values.put("create_time", item.group_ctime.b());
        values.put("cover_cloud_key", item.file_item.file_id.b());
        values.put("top_time", item.top_time.b());
        values.put("modify_time", item.group_mtime.b());
        values.put("pic_count", item.pic_count.b());
        values.put("video_count", item.video_count.b());
        Uri uri = resolver.insert(FileSystemContract.PhotoGroups.photoGroupsUri, values);
        return FileSystemContract.getIdFromUri(uri);
    }

}
