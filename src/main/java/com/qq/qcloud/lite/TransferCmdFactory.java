/*
 * Builds download and upload task objects from list items, directories, file paths and share URLs,
 * choosing a UDCmdType key for each context (safe box, group share, teams, share, common, backup,
 * cover). Every method is static and keeps no state. The only shared inputs are
 * VelneliaApplication's team-mode flag and login key, read at call time, so a task built before a
 * mode switch keeps the type it got. Download builders fill the owner slot with either the login
 * key or the group owner's uin, and several builders set extra public fields on the task after
 * create returns.
 */
package com.qq.qcloud.lite;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.tencent.weiyun.lite.download.DownloadType;
import com.tencent.weiyun.lite.upload.UploadType;

import app.provider.DeviceInfo;
import download.DownloadTask;
import upload.UploadTask2;
import util.DigestFormatter;

public class TransferCmdFactory {

    /**
     * Returns null for anything that is not a FileItem, so callers must check the result before
     * using it.
     */
    public static DownloadTask createDownloadCmd(ListItems.CommonItem item) {
        DownloadTask task = null;
        if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            FileExtInfo fileExtInfo = fileItem.extInfo;
            // Image items give their thumbnail URL, video items give their video thumbnail URL,
            // and every other file passes null.
            final String thumbUrl = fileItem instanceof ListItems.ImageItem
                    ? ((ListItems.ImageItem) fileItem).getThumbUrl()
                    : fileItem instanceof ListItems.VideoItem
                            ? ((ListItems.VideoItem) fileItem).getVideoThumbUrl()
                            : null;
            boolean isTeams = VelneliaApplication.getInstance().isTeamMode();
            // The order of the tests sets the precedence: secret, then group share, then team
            // mode, then common. For example, a secret item opened in team mode still gets
            // DOWNLOAD_SAFE_BOX.
            UDCmdChannelImpl.UDCmdType downloadType = fileItem.isSecret
                    ? UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX
                    : item.isGroupShare() ? UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE
                            : isTeams ? UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS
                                    : UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON;
            // The owner argument is the group owner's uin as a decimal string for group-share
            // items and the login key otherwise; the sha and parent key both go through
            // DigestFormatter.toBytes.
            task = DownloadTask.create(downloadType.getKey(), fileItem.getKey(),
                    fileItem.getName(), DigestFormatter.toBytes(fileItem.getSha()),
                    fileItem.getSize(), fileItem.fileType,
                    (item.isGroupShare() ? Long.toString(fileExtInfo.groupOwnerUin) : VelneliaApplication
                            .getInstance().getLoginKey()), DigestFormatter.toBytes(fileItem.getParentKey()), thumbUrl);
            // Only group-share tasks get a group key; other tasks keep whatever create left in
            // that field.
            if (item.isGroupShare()) {
                task.groupKey = fileExtInfo.groupKey;
            }
        }
        return task;
    }

    /**
     * The share URL fills the key, name, sha and parent-key slots, with size 0, file type 0, no
     * owner and no thumbnail. A null or empty URL yields null instead of a task.
     */
    public static DownloadTask createSharePackageDownloadCmd(String sharePackageUrl) {
        if(!TextUtils.isEmpty(sharePackageUrl)) {
            return DownloadTask.create(UDCmdChannelImpl.UDCmdType.DOWNLOAD_SHARE_PACKAGE
                    .getKey(), sharePackageUrl, sharePackageUrl, sharePackageUrl.getBytes(),
                    0L, 0,
                    null, sharePackageUrl.getBytes(), null);
        }
        return null;
    }

    /**
     * Built the same way as createDownloadCmd, including the null result for non-file items, and
     * the caller's DownloadType is then stored on the task.
     */
    public static DownloadTask createDownloadCmdWithType(ListItems.CommonItem item, DownloadType type) {
        DownloadTask task = null;
        if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            FileExtInfo fileExtInfo = fileItem.extInfo;
            final String thumbUrl = fileItem instanceof ListItems.ImageItem
                    ? ((ListItems.ImageItem) fileItem).getThumbUrl()
                    : fileItem instanceof ListItems.VideoItem
                            ? ((ListItems.VideoItem) fileItem).getVideoThumbUrl()
                            : null;
            boolean isTeams = VelneliaApplication.getInstance().isTeamMode();
            UDCmdChannelImpl.UDCmdType downloadType = fileItem.isSecret
                    ? UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX
                    : item.isGroupShare() ? UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE
                            : isTeams ? UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS
                                    : UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON;
            task = DownloadTask.create(downloadType.getKey(), fileItem.getKey(),
                    fileItem.getName(), DigestFormatter.toBytes(fileItem.getSha()),
                    fileItem.getSize(), fileItem.fileType,
                    (item.isGroupShare() ? Long.toString(fileExtInfo.groupOwnerUin) : VelneliaApplication
                            .getInstance().getLoginKey()), DigestFormatter.toBytes(fileItem.getParentKey()), thumbUrl);
            if (item.isGroupShare()) {
                task.groupKey = fileExtInfo.groupKey;
            }
            // Stored as passed, null included, unlike createUploadCmdWithType, which skips a null
            // type.
            task.downloadType = type;
        }
        return task;
    }

    /**
     * Always uses DOWNLOAD_SHARE and the login key, whatever the item's secret, group-share or
     * team state. Unlike the other download builders, it turns the sha into bytes with
     * String.getBytes (platform default charset) rather than DigestFormatter.toBytes.
     */
    public static DownloadTask createShareDownloadCmd(ListItems.CommonItem item) {
        DownloadTask task = null;
        if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            final String thumbUrl = fileItem instanceof ListItems.ImageItem
                    ? ((ListItems.ImageItem) fileItem).getThumbUrl()
                    : fileItem instanceof ListItems.VideoItem
                            ? ((ListItems.VideoItem) fileItem).getVideoThumbUrl()
                            : null;
            task = DownloadTask.create(UDCmdChannelImpl.UDCmdType.DOWNLOAD_SHARE.getKey(), fileItem.getKey(),
                    fileItem.getName(), fileItem.getSha().getBytes(), fileItem.getSize(), fileItem.fileType,
                    VelneliaApplication.getInstance().getLoginKey(), DigestFormatter.toBytes(fileItem.getParentKey()), thumbUrl);
        }
        return task;
    }

    /**
     * The source name stands for the directory key and parent key of the upload task (the server
     * picks the folder); the task takes its name from the file.
     */
    public static UploadTask2 createBackupUploadCmd(boolean fromAutoBackup, String filePath, boolean syncIfHasExist, UploadTask2.UploadParams uploadParams,
            int uploadmode, int backup_type) {
        // Both the directory-key and parent-key slots receive this name, and the file-name slot is
        // null.
        String sourceName = fromAutoBackup ? "Auto Backup" : DeviceInfo.getDeviceName();
        // File backup is chosen only for automatic backups whose type is not album. A manual
        // backup, or an automatic album backup, gets UPLOAD_PIC_BACKUP.
        int cmdType = fromAutoBackup && backup_type != UDCmdChannelImpl.UDBackUpType.BACKUP_ALBUM.getKey()
                ? UDCmdChannelImpl.UDCmdType.UPLOAD_FILE_BACKUP.getKey()
                : UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey();
        UploadTask2 uploadTask = UploadTask2.create(cmdType, VelneliaApplication.getInstance()
                .getLoginKey(), null, sourceName, sourceName, filePath, syncIfHasExist,
                uploadParams, uploadmode);
        // TransferCounter.updateCounters sends tasks with autoBackup set only into safeBoxCount,
        // so this flag decides which counters the task moves.
        uploadTask.autoBackup = fromAutoBackup;
        uploadTask.backupType = backup_type;
        return uploadTask;
    }

    /**
     * Always uploads without sync-if-exists, with params createParams(1, "") and upload mode 1; the
     * caller supplies only the type.
     */
    public static UploadTask2 createUploadCmdWithType(ListItems.DirItem dirItem, String fileName, String uploadFilePath,
            UploadType uploadType) {
        UploadTask2 uploadTask2;
        // Team mode selects UPLOAD_TEAMS; otherwise the type is UPLOAD_COMMON.
        int type = VelneliaApplication.getInstance().isTeamMode() ? UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey()
                : UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getKey();
        uploadTask2 = UploadTask2.create(type, VelneliaApplication.getInstance()
                .getLoginKey(), fileName, dirItem.getKey(), dirItem.getParentKey(),
                uploadFilePath, false, UploadTask2.createParams(1, ""), 1);
        // A null type leaves whatever uploadType create gave the task.
        if (uploadType != null) {
            uploadTask2.uploadType = uploadType;
        }
        return uploadTask2;
    }

    /**
     * Picks the type the same way as createUploadCmdWithType, but the sync flag, params and mode
     * come from the caller, and no upload type is set.
     */
    public static UploadTask2 createUploadCmd(ListItems.DirItem dirItem, String fileName, String uploadFilePath,
            boolean syncIfHasExist, UploadTask2.UploadParams uploadParams, int uploadmode) {
        UploadTask2 uploadTask2;
        int type = VelneliaApplication.getInstance().isTeamMode() ? UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey()
                : UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getKey();
        uploadTask2 = UploadTask2.create(type, VelneliaApplication.getInstance()
                .getLoginKey(), fileName, dirItem.getKey(), dirItem.getParentKey(),
                uploadFilePath, syncIfHasExist, uploadParams, uploadmode);
        return uploadTask2;
    }

    /**
     * currentDir supplies the owner (its group owner's uin) and the group directory key. dirItem
     * supplies the name, key and parent key, and its mDirName goes into the slot the other
     * builders use for a file name.
     */
    public static UploadTask2 createGroupShareUploadCmd(DirItem currentDir, DirItem dirItem, String uploadFilePath,
            boolean syncIfHasExist, UploadTask2.UploadParams uploadParams, int uploadmode) {
        UploadTask2 uploadTask = UploadTask2.create(UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getKey(), Long
                .toString(currentDir.mDirExtInfo.groupOwnerUin), dirItem.mDirName,
                dirItem.mDirKey, dirItem.mPdirKey, uploadFilePath, syncIfHasExist,
                uploadParams, uploadmode);
        uploadTask.groupDirKey = currentDir.mDirKey;
        return uploadTask;
    }

    /**
     * Always UPLOAD_COVER under the login key, whatever the team mode, with the same fixed sync
     * flag, params and mode as createUploadCmdWithType; the song and album ids are attached
     * afterwards.
     */
    public static UploadTask2 createCoverUploadCmd(ListItems.DirItem dirItem, String fileName, String uploadFilePath,
            String songId, String albumId) {
        UploadTask2 uploadTask2 = UploadTask2.create(UDCmdChannelImpl.UDCmdType.UPLOAD_COVER
                .getKey(), VelneliaApplication.getInstance().getLoginKey(), fileName, dirItem.getKey(), dirItem.getParentKey(), uploadFilePath, false,
                UploadTask2.createParams(1, ""), 1);
        uploadTask2.songId = songId;
        uploadTask2.albumId = albumId;
        return uploadTask2;
    }

    /**
     * Always UPLOAD_SAFE_BOX, whatever the team mode, with every option supplied by the caller.
     */
    public static UploadTask2 createSafeBoxUploadCmd(ListItems.DirItem dirItem, String fileName, String uploadFilePath,
            boolean syncIfHasExist, UploadTask2.UploadParams uploadParams, int uploadmode) {
        return UploadTask2.create(UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey(), VelneliaApplication
                .getInstance().getLoginKey(), fileName, dirItem.getKey(),
                dirItem.getParentKey(), uploadFilePath, syncIfHasExist, uploadParams, uploadmode);
    }

}
