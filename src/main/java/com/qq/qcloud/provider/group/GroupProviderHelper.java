/*
 * Converts cloud group models (groups, their folders and files, and their members) into
 * content-provider rows scoped to one account uin, and reads back small values such as trend
 * counts, version keys, names and parent links. Writes that touch several rows are gathered into
 * ContentProviderOperation lists and sent through SafeBatchUtils.safeApplyBatch in one call, with
 * deletes placed before the inserts that replace them. Static methods refresh the whole group list
 * and insert folder and file rows. Instance methods keep no state and handle per-group edits,
 * member lists, deletes and lookups. buildGroupPath walks parent_key links upward through
 * queryParentPair and queryGroupName to form a display path.
 */
package com.qq.qcloud.provider.group;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.provider.ContentQueryHelper;

import app.collect.CursorUtils;
import app.cache.CategoryFactory;
import app.inode.CloudNode.PermissionFlags;

/**
 * Holds no state apart from the log tag, so any instance behaves the same and can be created
 * freely.
 */
public class GroupProviderHelper
{
    private static final String TAG = "GroupProviderHelper";

    /**
     * Rewrites every group row for the uin from groupList. Groups missing from the new list
     * disappear. Trend counts already stored locally are merged in first so that unread activity
     * survives the delete-and-reinsert.
     */
    public static void replaceGroups(GroupList groupList, long uin)
    {
        // prepare
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(groupList.groups.size() + 2);
        
        // This read must happen before the batch runs, because the delete below wipes the stored
        // group_trend values.
        HashMap<String, Integer> groupTrends = queryGroupTrends(uin);
        // add operations
        operations.add(ContentProviderOperation.newDelete(GroupUris.Group2.uriForUin(uin)).build());
        for (Group group : groupList.groups)
        {
            // The containsKey check comes first because get on an absent key returns null, and
            // unboxing null into int would throw.
            if (groupTrends.containsKey(group.dir.mDirKey))
            {
                int trends = groupTrends.get(group.dir.mDirKey);
                // A stored trend of zero or less leaves the server's unread count and pin state
                // unchanged.
                if (trends > 0)
                {
                    // For example, a server unreadCount of 2 and a stored trend of 3 give
                    // unreadCount 5, and the group is pinned.
                    group.unreadCount = group.unreadCount + trends;
                    group.setPinned(true);
                }
            }
            // Each group row is inserted after the delete in the same batch, so the delete cannot
            // remove the new rows.
            operations.add(createGroupOperation(group, uin));
        }
        // Stores the list key as the version row, which queryGroupVersion reads back.
        operations.add(createGroupVersionOperation(groupList.groupListKey, uin));
        
        // apply
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.group", operations, TAG);
    }

    /**
     * Sets the note column on every meta row of this uin whose parent_key equals groupKey. Nothing
     * happens when either the note or the key is empty, and provider errors are logged instead of
     * thrown.
     */
    public static void updateFileNote(String groupKey, long uin, String note) {
        if (!TextUtils.isEmpty(note) && !TextUtils.isEmpty(groupKey)) {
            ContentValues values = new ContentValues();
            values.put("note", note);
            StringBuilder where = new StringBuilder();
            where.append("uin").append("=? AND ")
                    .append("parent_key").append("=? ");
            String[] whereArgs = new String[]{Long.toString(uin), groupKey};
            try {
                VelneliaApplication.getInstance().getContentResolver().update(GroupUris.Meta.uri, values, where.toString(), whereArgs);
            } catch (Throwable throwable) {
                LogUtils.logErrorThrowable(TAG, "updateGroupFilesDirty error", throwable);
            }
        }
    }

    /**
     * Null lists count as empty. A single default PermissionFlags is shared, so every row gets the
     * same permission masks. Directory inserts come before file inserts, and an empty batch is
     * still handed to safeApplyBatch.
     */
    public static void insertDirsAndFiles(String groupKey, List<DirItem> dirs, List<FileBean> files, long uin, String note) {
        PermissionFlags permissionFlags = new PermissionFlags();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>((dirs == null ? 0 : dirs.size()) + (files == null ? 0 : files.size()));
        if (dirs != null) {
            for (DirItem dir : dirs) {
                operations.add(createDirOperationWithNote(groupKey, dir, uin, permissionFlags, note));
            }
        }
        if (files != null) {
            for (FileBean file : files) {
                operations.add(createFileOperation(groupKey, file, uin, permissionFlags, note));
            }
        }
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.group", operations, TAG);
    }
    
    /**
     * Same as createDirOperationWithNote, with no note column written.
     */
    public static ContentProviderOperation createDirOperation(String groupKey, DirItem dirItem, long uin, PermissionFlags permissionFlags) {
        return createDirOperationWithNote(groupKey, dirItem, uin, permissionFlags, null);
    }
    
    /**
     * Maps a DirItem to an insert under the group's files URI. The owner columns read from
     * mDirExtInfo are only set when it is not null, as the album test above also allows.
     */
    public static ContentProviderOperation createDirOperationWithNote(String groupKey, DirItem dirItem, long uin, PermissionFlags permissionFlags, String note) {
        // Bit 2 of is_hide marks a directory whose album flag equals 1; otherwise the value stays
        // 0.
        int fileAttribute = 0;
        if (dirItem.mDirExtInfo != null && dirItem.mDirExtInfo.mFlagAlbum == 1L) {
            LogUtils.logDebug(TAG, "dir:" + dirItem.mDirKey + ", name:" + dirItem.mDirName + "  has backup flag!");
            fileAttribute |= 2;
        }
        // The category is fixed to DIR, so the comparison passed to getSortKey below is always
        // true for directory rows.
        Category.CategoryKey categoryKey = Category.CategoryKey.DIR;
        long mappedCategoryKey = categoryKey.getKey();
        // permission bit mask
        short newPermissionFlag = 0;
        // Permission bits are read 1, download 2, share 4, delete 8 and write 0x10. For example,
        // read plus download plus share gives 7.
        if (permissionFlags.canRead) {
            newPermissionFlag |= 1;
        }
        if (permissionFlags.canWrite) {
            newPermissionFlag |= 0x10;
        }
        if (permissionFlags.canDelete) {
            newPermissionFlag |= 8;
        }
        if (permissionFlags.canDownload) {
            newPermissionFlag |= 2;
        }
        if (permissionFlags.canShare) {
            newPermissionFlag |= 4;
        }
        // This mask is separate from permission: dirCanRead sets 1 and dirCanWrite sets 2, so both
        // give 3.
        short dirPermission = 0;
        if (permissionFlags.dirCanRead) {
            dirPermission |= 1;
        }
        if (permissionFlags.dirCanWrite) {
            dirPermission |= 2;
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(GroupUris.Group2.metasUriForKey(groupKey))
                .withValue("category_key", mappedCategoryKey)
                .withValue("create_time", dirItem.mDirCtime)
                .withValue("cloud_key", dirItem.mDirKey)
                .withValue("modify_time", dirItem.mDirMtime)
                .withValue("name", dirItem.mDirName);
        
        // Every row stores the group key in grandpa_dir_key, which is the column
        // deleteFilesByGroupKeys matches on.
        builder.withValue("grandpa_dir_key", groupKey);
        builder.withValue("parent_key", dirItem.mPdirKey);
        builder.withValue("rank_az", AZNameTranslator.getSortKey(dirItem.mDirName, mappedCategoryKey == Category.CategoryKey.DIR.getKey()));
        builder.withValue("uin", uin);
        builder.withValue("permission", newPermissionFlag);

        // New directory rows start with zero dir and file counts and is_complete set to 0.
        builder.withValue("dir_count", 0);
        builder.withValue("file_count", 0);
        builder.withValue("is_complete", 0);
        builder.withValue("is_hide", fileAttribute);
        builder.withValue("dir_permission", dirPermission);
        // Without ext info the three owner columns are left out of the insert rather than written
        // as null.
        if (dirItem.mDirExtInfo != null) {
            builder.withValue("group_owenr_uin", dirItem.mDirExtInfo.groupOwnerUin);
            builder.withValue("owner_nickname", dirItem.mDirExtInfo.ownerNickName);
            builder.withValue("onwer_uin", dirItem.mDirExtInfo.ownerUin);
        }
        
        if (!TextUtils.isEmpty(note)) {
            builder.withValue("note", note);
        }
        
        return builder.build();
    }

    public static ContentProviderOperation createFileOperation(String groupKey, FileBean fileBean, long uin, PermissionFlags permissionFlags, String note) {
        // The category comes from the file name and the document type. fileBean.mExtInfo is
        // dereferenced here and below, so it must be non-null or a NullPointerException is thrown.
        long mappedCategoryKey = CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryForNameWithDefault(fileBean.mFileName, fileBean.mExtInfo.tencentDocType);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(GroupUris.Group2.metasUriForKey(groupKey))
                .withValue("category_key", mappedCategoryKey)
                .withValue("create_time", fileBean.mFileCtime)
                .withValue("cloud_key", fileBean.mFileId)
                .withValue("modify_time", fileBean.mFileMtime)
                .withValue("name", fileBean.mFileName);
        
        builder.withValue("grandpa_dir_key", groupKey);
        builder.withValue("parent_key", fileBean.mPdirKey);
        // The directory flag passed to the sort key is true only when the name-based category
        // resolves to DIR.
        builder.withValue("rank_az", AZNameTranslator.getSortKey(fileBean.mFileName, mappedCategoryKey == Category.CategoryKey.DIR.getKey()));
        builder.withValue("uin", uin);
        builder.withValue("version", fileBean.mFileVersion);
        
        builder.withValue("size", fileBean.mFileSize);
        
        // Uses the same bit layout as directory rows; file rows get no dir_permission column.
        short newPermissionFlag = 0;
        if (permissionFlags.canRead) {
            newPermissionFlag |= 1;
        }
        if (permissionFlags.canWrite) {
            newPermissionFlag |= 0x10;
        }
        if (permissionFlags.canDelete) {
            newPermissionFlag |= 8;
        }
        if (permissionFlags.canDownload) {
            newPermissionFlag |= 2;
        }
        if (permissionFlags.canShare) {
            newPermissionFlag |= 4;
        }
        builder.withValue("permission", newPermissionFlag);
        
        builder.withValue("md5", fileBean.mFfileMd5);
        builder.withValue("sha", fileBean.mFileSha);
        builder.withValue("org_file_size", fileBean.mExtInfo.mOrgFileSize);
        builder.withValue("org_file_sha", fileBean.mExtInfo.mOrgFileSha);
        builder.withValue("album_owner_uin", fileBean.mExtInfo.groupOwnerUin);
        builder.withValue("batch_id", fileBean.mExtInfo.batchId);
        builder.withValue("peer_index", fileBean.mExtInfo.peerIndex);
        builder.withValue("total_num", fileBean.mExtInfo.totalNum);
        builder.withValue("upload_nick_name", fileBean.mExtInfo.uploadNickName);
        builder.withValue("upload_uin", fileBean.mExtInfo.uploadUin);
        builder.withValue("duration", fileBean.mExtInfo.mLongTime);
        builder.withValue("album", fileBean.mExtInfo.mAlbum);
        builder.withValue("artist", fileBean.mExtInfo.mSinger);
        builder.withValue("taken_time", fileBean.mExtInfo.mTakeTime);
        builder.withValue("taken_latitude", fileBean.mExtInfo.mLatitude);
        builder.withValue("taken_longitude", fileBean.mExtInfo.mLongitude);
        builder.withValue("cover_thumb", fileBean.mExtInfo.mThumbUrl);
        builder.withValue("is_pic_backup", fileBean.mExtInfo.mBackupFlag);
        builder.withValue("event_id", fileBean.mExtInfo.mEventId);
        
        if (!TextUtils.isEmpty(note)) {
            builder.withValue("note", note);
        }
        // 文档字段
        builder.withValue("tencent_doc_is",fileBean.mExtInfo.isTencentDoc?1:0);
        builder.withValue("tencent_doc_id",fileBean.mExtInfo.tencentDocId);
        builder.withValue("tencent_doc_type",fileBean.mExtInfo.tencentDocType);
        builder.withValue("tencent_doc_title",fileBean.mExtInfo.tencentDocTitle);
        builder.withValue("tencent_doc_is_creator",fileBean.mExtInfo.tencentDocIsCreator?1:0);
        return builder.build();
    }
    
    /**
     * Group fields map to differently named columns, for example icon to group_feed_desc and
     * name to group_desc. Readers of these columns must follow this mapping.
     */
    public static ContentProviderOperation createGroupOperation(Group dir, long uin) {
        // Inserts one group row under the uin. group_trend takes unreadCount, which replaceGroups
        // may already have raised, and group_top_flag takes hidden. dir.owner must be non-null.
        return ContentProviderOperation.newInsert(GroupUris.Group2.uriForUin(uin))
                .withValue("group_key", dir.dir.mDirKey)
                .withValue("group_parent_key", dir.dir.mPdirKey)
                .withValue("group_name", dir.dir.mDirName)
                .withValue("group_parent_name", dir.dir.mPdirName)
                .withValue("group_feed_desc", dir.icon)
                .withValue("group_ctime", dir.dir.mDirCtime)
                .withValue("group_mtime", dir.dir.mDirMtime)
                .withValue("group_type", dir.type)
                .withValue("group_desc", dir.name)
                .withValue("file_count", dir.fileCount)
                .withValue("user_count", dir.userCount)
                .withValue("uin", uin)
                .withValue("group_top_flag", dir.hidden)
                .withValue("group_trend", dir.unreadCount)
                .withValue("create_user_id", dir.owner.uin)
                .build();
    }
    
    /**
     * Writes one version row for the uin holding the group list key.
     */
    public static ContentProviderOperation createGroupVersionOperation(String groupListKey, long uin) {
        return ContentProviderOperation.newInsert(GroupUris.GroupVersion.uriForUin(uin))
                .withValue("group_version", groupListKey)
                .withValue("uin", uin)
                .build();
    }
    
    /**
     * Removes every group row for the uin. Unlike the other deletes, exceptions here reach the
     * caller.
     */
    public static void deleteGroupsByUin(long uin) {
        VelneliaApplication.getInstance().getContentResolver().delete(GroupUris.Group2.uriForUin(uin), null, null);
    }
    
    public static void deleteFilesByGroupKeys(long uin, List<String> groupDirKeys) {
        // A null or empty key list returns without issuing any delete.
        if (groupDirKeys == null || groupDirKeys.isEmpty()) {
            return;
        }
        // Only uin is a bound argument; the keys are written into the SQL text. For example, keys
        // a and b'c produce grandpa_dir_key IN ('a','b''c'), while a single key produces ='key'.
        StringBuilder where = new StringBuilder();
        where.append("uin").append("=? AND ").append("grandpa_dir_key");
        // quotes are doubled so each key stays inside its SQL literal
        if (groupDirKeys.size() == 1) {
            where.append("='").append(String.valueOf(groupDirKeys.get(0)).replace("'", "''")).append("'");
        } else {
            where.append(" IN (");
            for (String groupKey : groupDirKeys) {
                where.append("'").append(String.valueOf(groupKey).replace("'", "''")).append("',");
            }
            where.replace(where.length()-1, where.length(), ")");
        }
        String[] whereArgs = new String[]{
                Long.toString(uin)
        };
        try {
            VelneliaApplication.getInstance().getContentResolver().delete(GroupUris.Meta.uri, where.toString(), whereArgs);
        } catch (Throwable throwable) {
            LogUtils.logErrorThrowable(TAG, "deleteGroupFiles error", throwable);
        }
    }

    /**
     * Deletes meta rows of this uin whose parent_key is groupKey and whose note equals the given
     * note, so rows stamped with one note by insertDirsAndFiles or updateFileNote can be cleared
     * together. Empty note or key does nothing.
     */
    public static void deleteGroupFilesDirty(String groupKey, long uin, String note) {
        if (!TextUtils.isEmpty(note) && !TextUtils.isEmpty(groupKey)) {
            StringBuilder where = new StringBuilder();
            where.append("uin").append("=? AND ")
                    .append("parent_key").append("=? AND ")
                    .append("note").append("=? ");
            String[] whereArgs = new String[]{Long.toString(uin), groupKey, note};
            try {
                VelneliaApplication.getInstance().getContentResolver().delete(GroupUris.Meta.uri, where.toString(), whereArgs);
            } catch (Throwable throwable) {
                LogUtils.logErrorThrowable(TAG, "deleteGroupFilesDirty error", throwable);
            }
        }
    }

    /**
     * Maps group_key to group_trend for every stored group of the uin. If a key appears twice, the
     * later row wins. With no rows the map is empty. The cursor is used without a null check.
     */
    public static HashMap<String, Integer> queryGroupTrends(long uin) {
        Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                GroupUris.Group2.uriForUin(uin),
                new String[]
                {
                        "group_key",
                        "group_trend"
                },
                null, null, null);
        HashMap<String, Integer> trends = new HashMap<>();
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    trends.put(cursor.getString(0), cursor.getInt(1));
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            CursorUtils.closeQuietly(cursor);
        }
        return trends;
    }
    
    /**
     * Returns the first version row's value for the uin, or null when no row exists.
     */
    public static String queryGroupVersion(ContentResolver resolver, long uin) {
        String groupVersion = null;
        Cursor cursor = ContentQueryHelper.query(resolver,
                GroupUris.GroupVersion.uriForUin(uin),
                new String[] {
                    "group_version"
                },
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                groupVersion = cursor.getString(0);
            }
            return groupVersion;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }
    
    /**
     * Renames one meta row by key and sets its category. Returns true only when at least one row
     * changed.
     */
    public boolean updateDirCategory(ContentResolver resolver, String dirKey, String newDirName, int categoryKey) {
        ContentValues values = new ContentValues();
        values.put("name", newDirName);
        values.put("category_key", categoryKey);
        int affected = resolver.update(GroupUris.Meta.uriForKey(dirKey), values, null, null);
        return affected > 0;
    }
    
    public boolean updateGroupName(ContentResolver resolver, String groupDirName, String groupDirKey) {
        ContentValues values = new ContentValues();
        values.put("group_name", groupDirName);
        int affected = resolver.update(GroupUris.Group2.uriForKey(groupDirKey), values, null, null);
        return affected > 0;
    }
    
    /**
     * The boolean is stored as 1 or 0 in group_top_flag.
     */
    public boolean updateGroupTopFlag(ContentResolver resolver, boolean top, String groupDirKey) {
        ContentValues values = new ContentValues();
        values.put("group_top_flag", top ? 1 : 0);
        int affected = resolver.update(GroupUris.Group2.uriForKey(groupDirKey), values, null, null);
        return affected > 0;
    }
    
    /**
     * Overwrites the listed columns of the group row; group_key, group_feed_desc and group_trend
     * are not touched. The member rows are then rebuilt from group.members in the same batch.
     */
    public void updateGroup(String groupDirKey, Group group) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1 + group.members.size());
        operations.add(ContentProviderOperation
                .newUpdate(
                        GroupUris.Group2.uriForKey(groupDirKey))
                        .withValue("group_name", group.dir.mDirName)
                        .withValue("group_parent_name", group.dir.mPdirName)
                        .withValue("group_ctime", group.dir.mDirCtime)
                        .withValue("group_mtime", group.dir.mDirMtime)
                        .withValue("group_type", group.type)
                        .withValue("group_desc", group.name)
                        .withValue("file_count", group.fileCount)
                        .withValue("user_count", group.userCount)
                        .withValue("group_top_flag", group.hidden)
                        .withValue("create_user_id", group.owner.uin)
                        .build()
                );
        // The member delete must come before the inserts so that the list is replaced rather than
        // duplicated.
        operations.add(ContentProviderOperation.newDelete(GroupUris.Group2.usersUriForKey(group.dir.mDirKey)).build());
        for (User user : group.members) {
            operations.add(createUserOperation(user, group.dir.mDirKey));
        }
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.group", operations, TAG);
    }
    
    /**
     * Applies one page of folder and file changes to a group. Entries with status 1 become deletes
     * by key, and all others become inserts. The page cursor is saved as the folder's
     * meta_version. Both lists must be non-null.
     */
    public void updateGroupFiles(String groupDirKey, String groupDirCloudKey, GroupFileList groupFileList, long uin) {
        PermissionFlags permissionFlags = new PermissionFlags();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(groupFileList.dirs.size() + groupFileList.files.size() + 1);
        for (DirItem dirItem : groupFileList.dirs) {
            if (dirItem.mDirStatus == 1L) {
                operations.add(ContentProviderOperation.newDelete(GroupUris.Meta.uriForKey(dirItem.mDirKey)).build());
            } else {
                operations.add(createDirOperation(groupDirKey, dirItem, uin, permissionFlags));
            }
        }
        for (FileBean fileBean : groupFileList.files) {
            if (fileBean.mFileStatus == 1L) {
                operations.add(ContentProviderOperation.newDelete(GroupUris.Meta.uriForKey(fileBean.mFileId)).build());
            } else {
                operations.add(buildFileOperation(groupDirKey, fileBean, uin, permissionFlags));
            }
        }
        // The version insert goes last, so queryMetaVersion reports this cursor once the batch has
        // run.
        operations.add(ContentProviderOperation.newInsert(GroupUris.Meta.fileVersionUriForKey(groupDirCloudKey))
                .withValue("dir_key", groupDirCloudKey)
                .withValue("meta_version", groupFileList.cursor)
                .build());
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.group", operations, TAG);
    }
    
    public void insertFiles(String groupDirKey, List<FileBean> files, long uin) {
        // Inserts files only, with no directories and no note.
        insertDirsAndFiles(groupDirKey, null, files, uin, null);
    }

    public final ContentProviderOperation
    buildFileOperation(String groupDirKey, FileBean fileBean, long uin, PermissionFlags permissionFlags) {
        // Same as createFileOperation, with no note column written.
        return createFileOperation(groupDirKey, fileBean, uin, permissionFlags, null);
    }
    
    /**
     * Builds a literal IN clause. For example, column cloud_key with values x and y gives
     * cloud_key IN ('x','y'). An empty list gives cloud_key IN (), and a null value becomes the
     * text null inside quotes.
     */
    public final String buildInClause(String columnName, List<String> values) {
        StringBuilder whereBuilder = new StringBuilder(columnName);
        whereBuilder.append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            // quotes are doubled so each value stays inside its SQL literal
            whereBuilder.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
            if (i < values.size() - 1) {
                whereBuilder.append(",");
            }
        }
        whereBuilder.append(")");
        return whereBuilder.toString();
    }
    
    /**
     * Sets the stored trend of one group to 0 and reports whether any row changed.
     */
    public boolean resetGroupTrend(ContentResolver resolver, String groupDirKey) {
        ContentValues values = new ContentValues();
        values.put("group_trend", 0);
        int affected = resolver.update(GroupUris.Group2.uriForKey(groupDirKey), values, null, null);
        return affected > 0;
    }
    
    /**
     * Creates the group row and one member row for its owner in a single batch.
     */
    public void insertGroup(Group group, long uin) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(2);
        operations.add(createGroupOperation(group, uin));
        operations.add(createUserOperation(group.owner, group.dir.mDirKey));
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.group", operations, TAG);
    }
    
    /**
     * Inserts one member row under the group's users URI, keyed by the member's uin and the group
     * key.
     */
    public final ContentProviderOperation createUserOperation(User user, String groupKey) {
        return ContentProviderOperation.newInsert(GroupUris.Group2.usersUriForKey(groupKey))
                .withValue("uin", user.uin)
                .withValue("group_key", groupKey)
                .withValue("file_count", user.fileCount)
                .withValue("invite_nick_name", user.inviteNickName)
                .withValue("join_time", user.joinTime)
                .withValue("logo", user.logo)
                .withValue("nick_name", user.nickName)
                .build();
    }
    
    /**
     * Removes the group row addressed by key and returns true when something was deleted.
     */
    public boolean deleteGroup(ContentResolver resolver, String groupDirKey) {
        int affected = resolver.delete(GroupUris.Group2.uriForKey(groupDirKey), null, null);
        return affected > 0;
    }
    
    /**
     * Deletes meta rows whose cloud_key is in the list, with no uin condition. Returns true when
     * any row was removed.
     */
    public boolean deleteFilesByCloudKeys(ContentResolver resolver, List<String> cloudKeys, String groupKey) {
        String where = buildInClause("cloud_key", cloudKeys);
        int affected = resolver.delete(GroupUris.Meta.uri, where, null);
        return affected > 0;
    }

    /**
     * Returns the tab label, then the group name, then the folder names from the root down,
     * separated by slashes. For example, with root R holding A, A holding B, and group name G,
     * folder B gives label/G/A/B. When folderId is the root, only label/G is returned.
     */
    public String buildGroupPath(String folderId, String rootFolderId) {
        StringBuilder paths = new StringBuilder();
        if (!folderId.equals(rootFolderId)) {
            // The pair holds the folder's parent key first and the folder's own name second.
            Pair<String, String> parentDir = queryParentPair(folderId);
            int i = 0;
            // Each pass puts the current name in front. From the second pass on, a slash follows
            // it. For B: paths becomes B, then the parent pair is fetched for A.
            while (parentDir != null && parentDir.first != null && !parentDir.first.equals(rootFolderId)) {
                paths.insert(0, parentDir.second);
                if (i != 0) {
                    paths.insert(parentDir.second.length(), "/");
                }
                i++;
                parentDir = queryParentPair(parentDir.first);
            }
            // The last folder directly under the root is added here: in the example, A goes in
            // front and then the slash, giving A/B. If the chain broke on a null pair, this step
            // is skipped and the path stays partial.
            if (parentDir != null && parentDir.first != null && parentDir.first.equals(rootFolderId)) {
                paths.insert(0, parentDir.second);
                if (i != 0) {
                    paths.insert(parentDir.second.length(), "/");
                }
            }
            // The leading slash separates the group name from the folder names.
            paths.insert(0, "/");
        }
        String groupName = "";
        if (!TextUtils.isEmpty(rootFolderId)) {
            groupName = queryGroupName(rootFolderId);
        }
        // With an empty root id or no stored group name, only the tab label is returned.
        if (TextUtils.isEmpty(groupName)) {
            return VelneliaApplication.getInstance().getString(R.string.tab_mine);
        }
        paths.insert(0, groupName);
        return VelneliaApplication.getInstance().getString(R.string.tab_mine) + "/" + paths.toString();
    }

    /**
     * Returns the name from the most recently modified group row for the key, or null when no row
     * matches.
     */
    public String queryGroupName(String uuid) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            cursor = ContentQueryHelper.query(resolver, GroupUris.Group2.uriForKey(uuid),
                    new String[]{"group_name"},
                    null,
                    null,
                    "group_mtime DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Reads the meta_version that updateGroupFiles stores for a folder key, or null when none is
     * stored.
     */
    public String queryMetaVersion(ContentResolver resolver, String metadataKey) {
        String version = null;
        Cursor cursor = ContentQueryHelper.query(resolver,
                GroupUris.Meta.fileVersionUriForKey(metadataKey),
                new String[] {
                        "meta_version"
                },
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                version = cursor.getString(0);
            }
            return version;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Looks up the newest meta row for the key. It returns the parent key as first and the row's
     * own name as second, or null when no row matches; buildGroupPath relies on this order.
     */
    public Pair<String, String> queryParentPair(String dirKey) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            cursor = ContentQueryHelper.query(resolver, GroupUris.Meta.uriForKey(dirKey),
                    new String[]{"name", "parent_key"},
                    null,
                    null,
                    "modify_time DESC  LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                String parentDir = cursor.getString(1);
                return new Pair<>(parentDir, name);
            }
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Issues two deletes in one batch: this uin's membership row for the group, then the group row
     * itself. No meta rows are deleted here.
     */
    public void deleteGroupAndFiles(String groupKey, long uin) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(2);
        // delete user
        operations.add(ContentProviderOperation.newDelete(
                GroupUris.Group2.userUriForKey(groupKey, uin)
        ).build());
        // delete group
        operations.add(ContentProviderOperation.newDelete(
                GroupUris.Group2.uriForKey(groupKey)
        ).build());
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.group", operations, TAG);
    }

}
