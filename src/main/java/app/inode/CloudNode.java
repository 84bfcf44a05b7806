/*
 * Holds one file or folder record in a content-provider table, together with an optional
 * shallow-copy snapshot of itself taken by snapshot2. Callers set fields through the setters, and
 * buildUpdateOperations then compares every tracked field with the snapshot and emits at most one
 * update that carries only the changed columns. notifyCacheUpdate reads the same snapshot to tell
 * the data store which parent and category lists changed, and to move the record between download
 * groups. buildInsertOperations and insertRecord write new rows, and deleteRecord removes the row
 * and announces the deletion. snapshot2 has to run before edits, or neither the update nor the
 * notification sees any difference.
 */
package app.inode;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.ItemSorter;
import com.qq.qcloud.utils.LogUtils;

import app.cache.BasicMetaQuery;
import app.datachange.FileChangeListener;

import download.DownloadManager2;

import java.util.ArrayList;

/**
 * Cloneable is what lets Object.clone copy this object field by field for snapshot2. The copy is
 * shallow, so the snapshot and the live node share the same PermissionFlags instance and any other
 * object references.
 */
public class CloudNode implements Cloneable {
    private static final String TAG = "INode";

    /**
     * Each flag becomes one bit of the permission or dir_permission column in
     * buildInsertOperations. buildUpdateOperations never compares these flags, so changing them
     * after insert writes nothing.
     */
    public static class PermissionFlags {
        public boolean canWrite = true;
        public boolean canRead = true;
        public boolean canDownload = true;
        public boolean canDelete = true;
        public boolean canShare = true;
        public boolean dirCanRead = false;
        public boolean dirCanWrite = true;
    }

    /**
     * Bit field stored as is_hide; setHidden toggles only the value-2 bit and leaves the other
     * bits as they are.
     */
    public int hidden = 0;
    public String parentKey;
    public String cloudKey;
    public String name;
    public long modifyTime;
    public long createTime;
    public long categoryKey;
    public long version;
    public String md5;
    public String sha;
    public String orgFileSha;
    public long orgFileSize;
    /**
     * Null means no parent row id; buildInsertOperations then leaves parent_id out instead of
     * writing null.
     */
    public Long parentId;
    public String homePath;
    public String fullPath;
    public String note;
    public long size;
    public Long duration;
    public String artist;
    public String album;
    public String title;
    public Integer year;
    public Long groupId;
    public Integer groupKey;
    public Long takenTime;
    public Double takenLatitude;
    public Double takenLongitude;
    public int height;
    public int width;
    public String coverThumb;
    /**
     * Boxed, but buildUpdateOperations calls picBackup.equals, so it must stay non-null;
     * setPicBackup takes a primitive, which keeps it that way.
     */
    public Boolean picBackup = false;
    public String description;
    public boolean shareable = false;
    public long favoriteTime;
    public boolean favorite;
    /**
     * Starts empty, so the event_id update check skips it until a real id is set.
     */
    public String eventId = "";
    public String singerName;
    public String singerLogo;
    public String albumLogo;
    public String albumName;
    public int fromSource;
    public long sequence = 0;
    public String alias;
    public int authLevel;
    public long uploadUin;
    public String uploadNickname;
    /**
     * This field and the next three use -1 for "not known". The update skips a column whose value
     * is still -1, so an unset value never overwrites a stored one; the insert writes -1 as is.
     */
    public long dirFlag = -1;
    public long expiredTime = -1;
    public int uploadUserCnt = -1;
    public int userCloseInbox = -1;
    public String inboxKey;
    public boolean tencentDocIs;
    public String tencentDocId;
    public String tencentDocTitle;
    public boolean tencentDocIsCreator;

    public Long id;
    /**
     * Baseline copy made by snapshot2; the diff in buildUpdateOperations and notifyCacheUpdate
     * runs against it.
     */
    public CloudNode snapshot;
    public PermissionFlags permissions;
    public boolean valid = true;
    public int dirCount;
    public int fileCount;
    public long uin;

    public int tencentDocType = -1;
    /**
     * Both constructors create a fresh PermissionFlags, so permissions is never null on a new
     * node.
     */
    public CloudNode(Long id, long uin){
        this.id = id;
        this.uin = uin;
        permissions = new PermissionFlags();
    }

    public CloudNode(long uin) {
        this.uin = uin;
        permissions = new PermissionFlags();
    }

    /**
     * Returns an empty list or a list with one update operation. Each block below writes a column
     * only when the live value differs from the snapshot and sets isDirty, and the operation is
     * built only if at least one block fired.
     */
    public ArrayList<ContentProviderOperation> buildUpdateOperations() {
        if (categoryKey == Category.CategoryKey.AUDIO.getKey()) {
            LogUtils.logInfo(TAG, "singer=" + singerName + "; album=" + albumName);
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        int isDirty = 0;

        // With no snapshot there is no baseline to compare against, so nothing is written.
        if (snapshot == null) {
            LogUtils.logInfo(TAG, "snapshot() must be called before updateWork");
            return operations;
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(FileSystemContract.BasicMetas.contentUri);

        if (createTime != snapshot.createTime) {
            builder.withValue("create_time", createTime);
            isDirty = 1;
        }
        if (favorite != snapshot.favorite) {
            builder.withValue("favorite", favorite);
            isDirty = 1;
        }
        if (favoriteTime != snapshot.favoriteTime) {
            builder.withValue("favorite_time", favoriteTime);
            isDirty = 1;
        }
        // This null-aware pattern treats a change to or from null as a difference, so a null value
        // clears the column. For example, a snapshot key of "a" and a live key of null writes
        // cloud_key = null.
        if ((cloudKey != null && !cloudKey.equals(snapshot.cloudKey)) || (cloudKey == null && snapshot.cloudKey != null)) {
            builder.withValue("cloud_key", cloudKey);
            isDirty = 1;
        }
        if (modifyTime != snapshot.modifyTime) {
            builder.withValue("modify_time", modifyTime);
            isDirty = 1;
        }
        // name must be non-null here. A rename also rewrites rank_az, and for anything but notes
        // it stamps modify_time with the current clock, which replaces any modify_time put above
        // because the later value for the same key wins.
        if (!name.equals(snapshot.name)) {
            builder.withValue("name", name);
            builder.withValue("rank_az", AZNameTranslator.getSortKey(name,
                    categoryKey == Category.CategoryKey.DIR.getKey()));
            if(categoryKey != Category.CategoryKey.NOTE.getKey()){
                builder.withValue("modify_time", System.currentTimeMillis());
            }
            isDirty = 1;
        }
        if ((note != null && !note.equals(snapshot.note)) || (note == null && snapshot.note != null)) {
            builder.withValue("note", note);
            isDirty = 1;
        }
        if ((parentKey != null && !parentKey.equals(snapshot.parentKey)) || (parentKey == null && snapshot.parentKey != null)) {
            builder.withValue("parent_key", parentKey);
            isDirty = 1;
        }
        if ((parentId != null && !parentId.equals(snapshot.parentId)) || (parentId == null && snapshot.parentId != null)) {
            builder.withValue("parent_id", parentId);
            isDirty = 1;
        }

        if ((fullPath != null && !fullPath.equals(snapshot.fullPath)) || (fullPath == null && snapshot.fullPath != null)) {
            builder.withValue("full_path", fullPath);
            isDirty = 1;
        }
        if ((homePath != null && !homePath.equals(snapshot.homePath)) || (homePath == null && snapshot.homePath != null)) {
            builder.withValue("home_path", homePath);
            isDirty = 1;
        }
        if (categoryKey != snapshot.categoryKey) {
            builder.withValue("category_key", categoryKey);
            isDirty = 1;
        }
        if (valid != snapshot.valid) {
            builder.withValue("valid", valid);
            isDirty = 1;
        }
        if (version != snapshot.version) {
            builder.withValue("version", version);
            isDirty = 1;
        }
        if (size != snapshot.size) {
            builder.withValue("size", size);
            isDirty = 1;
        }
        // Hashes are compared ignoring case, so "AB12" against a stored "ab12" writes nothing.
        if ((md5 != null && !md5.equalsIgnoreCase(snapshot.md5)) || (md5 == null && snapshot.md5 != null)) {
            builder.withValue("md5", md5);
            isDirty = 1;
        }
        if ((sha != null && !sha.equalsIgnoreCase(snapshot.sha)) || (sha == null && snapshot.sha != null)) {
            builder.withValue("sha", sha);
            isDirty = 1;
        }
        if ((orgFileSha != null && !orgFileSha.equalsIgnoreCase(snapshot.orgFileSha)) || (orgFileSha == null && snapshot.orgFileSha != null)) {
            builder.withValue("org_file_sha", orgFileSha);
            isDirty = 1;
        }
        // Zero counts as unknown, so a stored org_file_size is never reset to 0 through this path.
        if (orgFileSize != 0 && orgFileSize != snapshot.orgFileSize) {
            builder.withValue("org_file_size", orgFileSize);
            isDirty = 1;
        }
        if (duration != snapshot.duration) {
            builder.withValue("duration", duration);
            isDirty = 1;
        }
        if ((album != null && !album.equals(snapshot.album)) || (album == null && snapshot.album != null)) {
            builder.withValue("album", album);
            isDirty = 1;
        }
        if ((artist != null && !artist.equals(snapshot.artist)) || (artist == null && snapshot.artist != null)) {
            builder.withValue("artist", artist);
            isDirty = 1;
        }
        if ((title != null && !title.equals(snapshot.title)) || (title == null && snapshot.title != null)) {
            builder.withValue("title", title);
            isDirty = 1;
        }
        // Only a non-null year is written; setting year to null never clears the stored one.
        if (year != null && !year.equals(snapshot.year)) {
            builder.withValue("year", year);
            isDirty = 1;
        }
        if (dirCount != snapshot.dirCount) {
            builder.withValue("dir_count", dirCount);
            isDirty = 1;
        }
        if (fileCount != snapshot.fileCount) {
            builder.withValue("file_count", fileCount);
            isDirty = 1;
        }

        if (hidden != snapshot.hidden) {
            builder.withValue("is_hide", hidden);
            isDirty = 1;
        }

        // The -1 guard keeps sentinel values out of the update, as described for the field.
        if (dirFlag != -1 && dirFlag != snapshot.dirFlag) {
            builder.withValue("dir_flag", dirFlag);
            isDirty = 1;
        }

        if (userCloseInbox != -1 && userCloseInbox != snapshot.userCloseInbox) {
            builder.withValue("is_user_close_inbox", userCloseInbox);
            isDirty = 1;
        }

        if (expiredTime != -1 && expiredTime != snapshot.expiredTime) {
            builder.withValue("expired_time", expiredTime);
            isDirty = 1;
        }

        if (uploadUserCnt != -1 && uploadUserCnt != snapshot.uploadUserCnt) {
            builder.withValue("upload_user_cnt", uploadUserCnt);
            isDirty = 1;
        }

        // An empty or null inboxKey is ignored, so this path never clears the column.
        if (!TextUtils.isEmpty(inboxKey) && !inboxKey.equals(snapshot.inboxKey)) {
            builder.withValue("inbox_key", inboxKey);
            isDirty = 1;
        }

        // Only positive dimensions are written, so 0 never erases a known height or width.
        if (height > 0 && height != snapshot.height) {
            builder.withValue("height", height);
            isDirty = 1;
        }
        if (width > 0 && width != snapshot.width) {
            builder.withValue("width", width);
            isDirty = 1;
        }
        if ((groupId != null && !groupId.equals(snapshot.groupId)) || (groupId == null && snapshot.groupId != null)) {
            builder.withValue("group_id", groupId);
            isDirty = 1;
        }
        if ((groupKey != null && !groupKey.equals(snapshot.groupKey)) || (groupKey == null && snapshot.groupKey != null)) {
            builder.withValue("group_key", groupKey);
            isDirty = 1;
        }
        if ((takenTime != null && !takenTime.equals(snapshot.takenTime)) || (takenTime == null && snapshot.takenTime != null)) {
            builder.withValue("taken_time", takenTime);
            isDirty = 1;
        }
        if ((takenLatitude != null && !takenLatitude.equals(snapshot.takenLatitude))
                || (takenLatitude == null && snapshot.takenLatitude != null)) {
            builder.withValue("taken_latitude", takenLatitude);
            isDirty = 1;
        }
        if ((takenLongitude != null && !takenLongitude.equals(snapshot.takenLongitude))
                || (takenLongitude == null && snapshot.takenLongitude != null)) {
            builder.withValue("taken_longitude", takenLongitude);
            isDirty = 1;
        }
        // picBackup is dereferenced directly and must be non-null.
        if (!picBackup.equals(snapshot.picBackup)) {
            builder.withValue("is_pic_backup", picBackup);
            LogUtils.logDebug("COL_WPE_IS_PIC_BACKUP", picBackup + "");
            isDirty = 1;
        }
        // Empty event ids are skipped, so a stored id is never cleared by this path.
        if (!TextUtils.isEmpty(eventId) && (!eventId.equals(snapshot.eventId) || TextUtils.isEmpty(snapshot.eventId))) {
            builder.withValue("event_id", eventId);
            LogUtils.logDebug("COL_WFE_EVENT_ID", eventId + "");
            isDirty = 1;
        }
        // A changed singer name also refreshes singer_rank_az, using the same sort-key helper as
        // the file name.
        if (!TextUtils.isEmpty(singerName)
                && (!singerName.equals(snapshot.singerName) || TextUtils.isEmpty(snapshot.singerName))) {
            builder.withValue("singer_name", singerName);
            builder.withValue("singer_rank_az", AZNameTranslator.getSortKey(
                    singerName, categoryKey == Category.CategoryKey.DIR.getKey()));
            isDirty = 1;
        }
        if (!TextUtils.isEmpty(singerLogo)
                && (!singerLogo.equals(snapshot.singerLogo) || TextUtils.isEmpty(snapshot.singerLogo))) {
            builder.withValue("singer_logo", singerLogo);
            isDirty = 1;
        }

        if (!TextUtils.isEmpty(albumName)
                && (!albumName.equals(snapshot.albumName) || TextUtils.isEmpty(snapshot.albumName))) {
            builder.withValue("album_name", albumName);
            builder.withValue("album_rank_az",
                    AZNameTranslator.getSortKey(albumName, categoryKey == Category.CategoryKey.DIR.getKey()));
            isDirty = 1;
        }
        if (!TextUtils.isEmpty(albumLogo)
                && (!albumLogo.equals(snapshot.albumLogo) || TextUtils.isEmpty(snapshot.albumLogo))) {
            builder.withValue("album_logo", albumLogo);
            isDirty = 1;
        }
        // The cover is written only when non-empty and different from the snapshot.
        if (!TextUtils.isEmpty(coverThumb)
                && !coverThumb.equals(snapshot.coverThumb)) {
            builder.withValue("cover_thumb", coverThumb);
            isDirty = 1;
        }

        if (fromSource != snapshot.fromSource) {
            builder.withValue("from_source", fromSource);
            isDirty = 1;
        }
        if (uploadUin != snapshot.uploadUin) {
            builder.withValue("upload_uin", uploadUin);
            isDirty = 1;
        }
        if (authLevel != snapshot.authLevel) {
            builder.withValue("auth_level", authLevel);
            isDirty = 1;
        }
        // The nickname sort key follows three cases: "*" when the uploader uin is 0 and the
        // nickname starts with the localized unknown-user text; no key for the current user's own
        // uploads, which leaves the stored key untouched; and otherwise the normal sort key.
        if (!TextUtils.isEmpty(uploadNickname)
                && !uploadNickname.equals(snapshot.uploadNickname)) {
            builder.withValue("upload_nickname", uploadNickname);
            if (!TextUtils.isEmpty(uploadNickname)) {
                if (uploadUin == 0 && uploadNickname.startsWith(VelneliaApplication.getInstance().getString(com.qq.qcloud.R.string.unknown_user))) {
                    builder.withValue("upload_nickname_az", "*");
                } else
                    if (uploadUin != VelneliaApplication.getInstance().getCurrentUin()) {
                    builder.withValue("upload_nickname_az", AZNameTranslator
                            .getSortKey(uploadNickname, categoryKey == Category.CategoryKey.DIR.getKey()));
                }
            }
            isDirty = 1;
        }

        // The row is matched by both _id and uin. Allowing yield lets a batch give up its
        // transaction between operations.
        if (isDirty == 1) {
            builder.withSelection("_id = ? AND uin = ?", new String[]{String.valueOf(id), String.valueOf(uin)});
            builder.withYieldAllowed(true);
            operations.add(builder.build());
        }

        return operations;
    }

    public void setTakenLongitude(Double takenLongitude) {
        this.takenLongitude = takenLongitude;
    }


    /**
     * Needs snapshot to be set, since snapshot fields are read without a null check. It sends
     * change events to the data store and the download grouping, and writes nothing to the
     * database.
     */
    public void notifyCacheUpdate() {
        FileChangeListener dataStore = VelneliaApplication.getInstance().getDataStore();

        // The parent has changed. Unlike the update builder, null and empty keys count as equal
        // here.
        if ((!TextUtils.isEmpty(parentKey) && !parentKey.equals(snapshot.parentKey))
                || (TextUtils.isEmpty(parentKey) && !TextUtils.isEmpty(snapshot.parentKey))) {
            // When the node leaves the parent key returned by this query, only a modification
            // under the new parent is sent. Otherwise the node is deleted from the old parent
            // list, added to the new one, and marked modified in its category list.
            String rootKey = BasicMetaQuery.listAllRecords().getNote().getCloudKey();
            if (rootKey.equals(snapshot.parentKey)) { // previous parent was the root directory
                dataStore.fileModified(parentKey, String.valueOf(categoryKey), cloudKey);
            } else {
                dataStore.fileDeleted(snapshot.parentKey, "", cloudKey);
                dataStore.fileAdded(parentKey, "", cloudKey);
                dataStore.fileModified("", String.valueOf(categoryKey), cloudKey);
            }
        } else {
            // The parent is the same but the category changed: the node is reported as modified
            // under its parent, removed from the old category list and added to the new one.
            if (snapshot.categoryKey != categoryKey) {
                dataStore.fileModified(parentKey, "", cloudKey);
                dataStore.fileDeleted("", String.valueOf(snapshot.categoryKey), cloudKey);
                dataStore.fileAdded("", String.valueOf(categoryKey), cloudKey);
            } else {
                // Neither the parent nor the category moved, so a single modification event is
                // enough. Notes also trigger the recent-list event below.
                dataStore.fileModified(parentKey, String.valueOf(categoryKey), cloudKey);
                if(categoryKey == Category.CategoryKey.NOTE.getKey()){
                    LogUtils.logInfo(TAG, "notifyUpdate key="+cloudKey);
                }
                if(categoryKey == Category.CategoryKey.NOTE.getKey()){
                    //通知最近页刷新
                    dataStore.fileModified("", String.valueOf(Category.CategoryKey.RECENT.getKey()), cloudKey);
                }
            }
        }

        // The group changed, or was cleared. Removal from the old group runs only when
        // snapshot.groupId is set, and the group it names comes from snapshot.groupKey. The node
        // is then added to the new group if there is one.
        if ((groupKey == null && snapshot.groupKey != null) || groupKey != null && !groupKey.equals(snapshot.groupKey)) {
            if (snapshot.groupId != null)
                VelneliaApplication.getInstance().getDataDownloader()
                        .removeGroupItem(String.valueOf(snapshot.groupKey), cloudKey);
            if (groupKey != null) {
                VelneliaApplication.getInstance().getDataDownloader().addGroupItem(String.valueOf(groupKey), cloudKey);
            }
        }
    }

    public void setTakenTime(Long takenTime) {
        this.takenTime = takenTime;
    }

    /**
     * Inserts only the basic columns into BaseBasicMetas, the copy as the cloud holds it, and returns the new row id. It returns -1 on
     * failure. Any exception from the provider is swallowed, which leaves uri null, so failure is
     * reported only through that return value.
     */
    public long insertRecord(ContentResolver contentResolver) {
        // Only eleven basic columns are written here. Category, paths, hashes, media and
        // permission columns are not part of this insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put("create_time", createTime);
        contentValues.put("favorite", favorite);
        contentValues.put("favorite_time", favoriteTime);
        contentValues.put("cloud_key", cloudKey);
        contentValues.put("modify_time", modifyTime);
        contentValues.put("name", name);
        contentValues.put("note", note);
        contentValues.put("parent_key", parentKey);
        contentValues.put("uin", uin);
        contentValues.put("version", version);
        contentValues.put("size", size);

        Uri uri = null;
        try {
            uri = contentResolver.insert(FileSystemContract.BaseBasicMetas.contentUri,
                    contentValues);
        } catch (Throwable e) {
        }
        long id = FileSystemContract.getIdFromUri(uri);
        if (id == -1) {
            LogUtils.logError(TAG, "insert base failed: " + this);
        }
        return id;
    }


    public void setTencentDocIs(boolean tencentDocIs) {
        this.tencentDocIs = tencentDocIs;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setTencentDocId(String tencentDocId) {
        this.tencentDocId = tencentDocId;
    }

    public boolean isTencentDocIs() {
        return tencentDocIs;
    }

    public void setTencentDocIsCreator(boolean tencentDocIsCreator) {
        this.tencentDocIsCreator = tencentDocIsCreator;
    }

    /**
     * The parameter shadows the inboxKey field. The added event goes under this node's parent and
     * category, but uses the given key instead of cloudKey.
     */
    public void updateCountCache(String inboxKey) {
        FileChangeListener dataStore = VelneliaApplication.getInstance().getDataStore();
        dataStore.fileAdded(parentKey, String.valueOf(categoryKey), inboxKey);
    }

    public void setTencentDocTitle(String tencentDocTitle) {
        this.tencentDocTitle = tencentDocTitle;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTencentDocType(int tencentDocType) {
        this.tencentDocType = tencentDocType;
    }

    /**
     * Only bit 2 changes. For example, hidden = 1 gives 3 after setHidden(true) and 1 again after
     * setHidden(false).
     */
    public void setHidden(boolean hidden) {
        if (hidden) {
            this.hidden |= 2;
        } else {
            this.hidden &= ~2;
        }
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }


    public void setUploadNickname(String uploadNickname) {
        this.uploadNickname = uploadNickname;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public void setUploadUin(long uploadUin) {
        this.uploadUin = uploadUin;
    }

    public void setCanWrite(boolean canWrite) {
        permissions.canWrite = canWrite;
    }

    public void setUploadUserCnt(int uploadUserCnt) {
        this.uploadUserCnt = uploadUserCnt;
    }


    public void setCanRead(boolean canRead) {
        permissions.canRead = canRead;
    }

    /**
     * The flag is stored as an int so that -1 can still mean "not known" to the update and insert
     * code; InboxDirInfo does the conversion.
     */
    public void setUserCloseInbox(boolean userCloseInbox) {
        this.userCloseInbox = InboxDirInfo.boolToInt(userCloseInbox);
    }

    public void setCanDelete(boolean canDelete) {
        permissions.canDelete = canDelete;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setCanDownload(boolean canDownload) {
        permissions.canDownload = canDownload;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setCanShare(boolean canShare) {
        permissions.canShare = canShare;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCategoryKey(long categoryKey) {
        this.categoryKey = categoryKey;
    }

    /**
     * Synchronized so that concurrent calls do not interleave their clone-and-assign steps. Call
     * it after loading and before editing, because buildUpdateOperations and notifyCacheUpdate
     * diff against this copy. The clone also carries the previous snapshot reference.
     */
    public synchronized void snapshot2() {
        snapshot = (CloudNode) clone();
    }

    public void setCoverThumb(String coverThumb) {
        this.coverThumb = coverThumb;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirFlag(long dirFlag) {
        this.dirFlag = dirFlag;
    }


    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Converts seconds to milliseconds in long arithmetic. 3,000,000 s becomes 3,000,000,000 ms,
     * which is larger than the int maximum of 2,147,483,647 and fits only because 1L makes the
     * multiplication long.
     */
    public void setExpiredTime(int expiredTime) {
        this.expiredTime = 1L  * 1000L * expiredTime;
    }


    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * Copies only the identity and basic columns, roughly the set insertRecord writes plus id,
     * parentId and categoryKey. Paths, hashes, media fields, permissions and snapshot stay as they
     * were.
     */
    public void copyFrom(CloudNode other) {
        id = other.id;
        parentId = other.parentId;
        this.uin = other.uin;
        cloudKey = other.cloudKey;
        parentKey = other.parentKey;
        name = other.name;
        createTime = other.createTime;
        modifyTime = other.modifyTime;
        categoryKey = other.categoryKey;
        favorite = other.favorite;
        favoriteTime = other.favoriteTime;
        version = other.version;
        size = other.size;
        note = other.note;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * The default delete also cancels downloads for this cloud key.
     */
    public boolean delete(ContentResolver contentResolver) {
        return deleteRecord(contentResolver, true);
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * When asked, cancels downloads first, then deletes the row matching both _id and uin. If any
     * row was removed, it fires deletion events for the category list and the recent list.
     */
    public boolean deleteRecord(ContentResolver contentResolver, boolean cancelDownload) {
        if (cancelDownload)
            DownloadManager2.getInstance().cancelByCloudKey(cloudKey);
        int result = contentResolver.delete(FileSystemContract.BasicMetas.contentUri, "_id = ? AND uin = ?",
                new String[]{String.valueOf(id), String.valueOf(uin)});
        if (result > 0) {
            VelneliaApplication.getInstance()
                    .getDataStore()
                    .fileDeleted(parentKey, String.valueOf(categoryKey),
                            cloudKey);

            VelneliaApplication.getInstance().getDataStore()
                    .fileDeleted(parentKey, String.valueOf(Category.CategoryKey.RECENT.getKey()),
                            cloudKey);

            // Folder cleanup is scheduled only when downloads were not cancelled, so the plain
            // delete never schedules it.
            if (!cancelDownload && categoryKey == Category.CategoryKey.DIR.getKey())
                INodeUtils.scheduleDirDelete(this.id, this.cloudKey);
            if (groupKey != null) {
                VelneliaApplication.getInstance().getDataDownloader()
                        .removeGroupItem(String.valueOf(groupKey), cloudKey);
            }
        } else {
            LogUtils.logError(TAG, "delete work failed: " + this);
        }
        // Returns true only when exactly one row went. If two rows match, the events above still
        // fire but the result is false.
        return result == 1;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Object.clone gives a shallow field-by-field copy. Because the class implements Cloneable,
     * the catch block is not reached from this call.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public int getAuthLevel() {
        return authLevel;
    }


    /**
     * Boxed to Integer on assignment, so after this call the null checks in update and
     * notifyCacheUpdate see a set group.
     */
    public void setGroupKey(int groupKey) {
        this.groupKey = groupKey;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    public long getCategoryKey() {
        return categoryKey;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCoverThumb() {
        return coverThumb;
    }

    public void setInboxKey(String inboxKey) {
        this.inboxKey = inboxKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCloudKey(String cloudKey) {
        this.cloudKey = cloudKey;
    }

    public String getAlias() {
        return alias;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public Integer getGroupKey() {
        return groupKey;
    }

    public void setAlbumLogo(String albumLogo) {
        this.albumLogo = albumLogo;
    }

    public String getHomePath() {
        return homePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Builds a single insert that writes the full row. Directory and file counts and is_complete
     * start at 0 regardless of the field values, and the optional path and parent columns are left
     * out when null.
     */
    public ArrayList<ContentProviderOperation> buildInsertOperations(int numOperations) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(FileSystemContract.BasicMetas.contentUri);
        builder.withValue("category_key", categoryKey);
        builder.withValue("create_time", createTime);
        builder.withValue("favorite", favorite);
        builder.withValue("favorite_time", favoriteTime);
        builder.withValue("cloud_key", cloudKey);
        builder.withValue("modify_time", modifyTime);
        builder.withValue("name", name);
        builder.withValue("note", note);
        builder.withYieldAllowed(true);
        if (parentId != null) {
            builder.withValue("parent_id", parentId);
        }
        if (fullPath != null) {
            builder.withValue("full_path", fullPath);
        }
        if (homePath != null) {
            builder.withValue("home_path", homePath);
        }
        builder.withValue("parent_key", parentKey);
        builder.withValue(
                "rank_az",
                AZNameTranslator.getSortKey(name,
                        categoryKey == Category.CategoryKey.DIR.getKey()));
        builder.withValue("uin", this.uin);
        builder.withValue("version", version);
        builder.withValue("size", size);
        // Bits are write 1, download 2, share 4, delete 8 and read 16. The default flags, all
        // true, give 31; canRead false alone gives 15.
        short permission = 0;
        if (permissions.canWrite) {
            permission |= 1;
        }
        if (permissions.canRead) {
            permission |= 16;
        }
        if (permissions.canDelete) {
            permission |= 8;
        }
        if (permissions.canDownload) {
            permission |= 2;
        }
        if (permissions.canShare) {
            permission |= 4;
        }
        builder.withValue("permission", permission);
        builder.withValue("md5", md5);
        builder.withValue("sha", sha);
        builder.withValue("org_file_size", orgFileSize);
        builder.withValue("org_file_sha", orgFileSha);
        builder.withValue("height", height);
        builder.withValue("width", width);
        builder.withValue("duration", duration);
        builder.withValue("album", album);
        builder.withValue("artist", artist);
        builder.withValue("title", title);
        builder.withValue("year", year);
        builder.withValue("group_id", groupId);
        builder.withValue("group_key", groupKey);
        builder.withValue("taken_time", takenTime);
        builder.withValue("taken_latitude", takenLatitude);
        builder.withValue("taken_longitude", takenLongitude);
        builder.withValue("cover_thumb", coverThumb);
        builder.withValue("is_pic_backup", picBackup);
        builder.withValue("event_id", eventId);
        builder.withValue("singer_name", singerName);
        builder.withValue("singer_logo", singerLogo);
        builder.withValue("album_logo", albumLogo);
        builder.withValue("album_name", albumName);

        if (categoryKey == Category.CategoryKey.AUDIO.getKey()) {
            LogUtils.logInfo(TAG, "singer=" + singerName + "; album=" + albumName);
        }

        // The singer and album sort keys are added only when the names are non-empty, so those
        // columns are otherwise left out of the insert.
        if (!TextUtils.isEmpty(singerName)) {
            builder.withValue("singer_rank_az", AZNameTranslator.getSortKey(
                    singerName, categoryKey == Category.CategoryKey.DIR.getKey()));
        }

        if (!TextUtils.isEmpty(albumName)) {
            builder.withValue("album_rank_az",
                    AZNameTranslator.getSortKey(albumName, categoryKey == Category.CategoryKey.DIR.getKey()));
        }
        builder.withValue("from_source", fromSource);
        builder.withValue("upload_uin", uploadUin);
        builder.withValue("upload_nickname", uploadNickname);
        // Same three-way nickname sort-key rule as the update path; for the current user's uploads
        // upload_nickname_az is not set at all.
        if (!TextUtils.isEmpty(uploadNickname)) {
            if (uploadUin == 0 && uploadNickname.startsWith(VelneliaApplication.getInstance().getString(com.qq.qcloud.R.string.unknown_user))) {
                builder.withValue("upload_nickname_az", "*");
            } else if (uploadUin != VelneliaApplication.getInstance().getCurrentUin()) {
                builder.withValue("upload_nickname_az",
                        AZNameTranslator.getSortKey(uploadNickname, categoryKey == Category.CategoryKey.DIR.getKey()));
            }
        }
        // Directory bits are read 1 and write 2. The defaults, read false and write true, give 2.
        short dirPermission = 0;
        if (permissions.dirCanRead) {
            dirPermission |= 1;
        }
        if (permissions.dirCanWrite) {
            dirPermission |= 2;
        }
        builder.withValue("dir_count", 0);
        builder.withValue("file_count", 0);
        builder.withValue("is_complete", 0);
        builder.withValue("is_hide", hidden);
        builder.withValue("dir_permission", dirPermission);
        builder.withValue("dir_flag", dirFlag);
        builder.withValue("is_user_close_inbox", userCloseInbox);
        builder.withValue("expired_time", expiredTime);
        builder.withValue("auth_level", authLevel);
        builder.withValue("upload_user_cnt", uploadUserCnt);
        builder.withValue("inbox_key", inboxKey);
        // The booleans are written as 0 or 1 integers.
        builder.withValue("tencent_doc_is", tencentDocIs?1:0);
        builder.withValue("tencent_doc_id", tencentDocId);
        builder.withValue("tencent_doc_type", tencentDocType);
        builder.withValue("tencent_doc_title", tencentDocTitle);
        builder.withValue("tencent_doc_is_creator", tencentDocIsCreator?1:0);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(builder.build());
        return operations;
    }


    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public String getCloudKey() {
        return cloudKey;
    }

    /**
     * Same value as getCloudKey.
     */
    public String getKey() {
        return cloudKey;
    }

    public void setOrgFileSha(String orgFileSha) {
        this.orgFileSha = orgFileSha;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setOrgFileSize(long ofs) {
        orgFileSize = ofs;
    }

    public String getName() {
        return name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }


    public Long getParentId() {
        return parentId;
    }

    /**
     * Makes this node a child of other. Its full path is other's full path joined with other's
     * key, and its home path is other's home path, except that "0" is replaced by other's key. For
     * example, a parent with home "0" and key "K" gives home "K". other must have a non-null home
     * path.
     */
    public void inheritPaths(CloudNode other) {
        setFullPath(ItemSorter.joinPath(other.getFullPath(), other.getCloudKey(), true));

        String home = other.getHomePath();
        if (home.equals("0")) {
            home = other.getCloudKey();
        }
        setHomePath(home);
    }

    public void setPicBackup(boolean picBackup) {
        this.picBackup = picBackup;
    }

    public String getParentKey() {
        return parentKey;
    }


    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getSha() {
        return sha;
    }

    public void setSingerLogo(String singerLogo) {
        this.singerLogo = singerLogo;
    }

    public long getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUin() {
        return uin;
    }

    public void setTakenLatitude(Double takenLatitude) {
        this.takenLatitude = takenLatitude;
    }

    /**
     * This text is what the failed insert and delete log lines print.
     */
    public String toString() {
        return "INode[" + "name:" + this.name + ", id: " + this.id + "]";
    }

}
