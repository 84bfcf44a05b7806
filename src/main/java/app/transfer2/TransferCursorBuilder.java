/*
 * Builds MatrixCursor rows for the transfer list from upload records, download records and BT task
 * records, and merges these sources into one list per category. Each query method reads the login
 * key from the application and loads the records for that category's command types. It then walks
 * the lists with one index per list, appending a single row per step through addUploadRow,
 * addDownloadRow or addBtRow, so each list keeps its own order and only the choice between list
 * heads is made here. mapStatusCode and mapCodePair turn stored record states into the status
 * codes written to the cursor. The invalidate methods pass the same command types to
 * deleteTasksByType, and mergeTransferSummary folds an upload summary and a download summary into
 * one.
 */
package app.transfer2;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtTaskDbHelper;
import com.qq.qcloud.btdownload.BtTaskRecord;
import com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType;
import com.qq.qcloud.utils.FileUtils2;

import app.cache.CategoryFactory;
import app.transfer.db.TaskContract;
import app.download3.DownloadRecord;
import app.download3.DownloadRecordStore;
import upload.db.TransferSummary;
import upload.db.UploadCounter;
import upload.db.UploadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供方法组装上传下载记录为cursor。
 *
 */
public class TransferCursorBuilder {

    /**
     * 组织下载记录为cursor
     */
    public static void addDownloadRow(DownloadRecord record, MatrixCursor cursor) {
        // The category is looked up from the file name taken from localPath alone, so the
        // directory part has no effect on the key.
        long categoryKey = CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryKeyOfName(FileUtils2.getFileName(record.localPath));

        // Download states go through mapStatusCode with fallback 0: for example state 3 becomes
        // status 8, state 4 becomes 5, and any state outside 0 to 5 becomes 0.
        int status = mapStatusCode(record.state, 0);
        // The column order must match the projection the MatrixCursor was created with. Both
        // totalSize columns and both errorMsg columns are intentional, so processed size equals
        // total size for download rows.
        Object[] row = new Object[]{
                record.rowId, //taskId
                record.insertTime, //parent stamp
                record.pDirKey, //src dir
                record.localDir, //dst dir
                status, //status
                record.errorMsg, //error msg
                record.errorMsg, //error extra info
                record.localPath, //file path
                categoryKey,//category key
                record.totalSize, //processed size
                record.errorCode, // error code
                0, //retry count
                record.totalSize, //total size
                record.fileId, //credit
                record.pDirKey, //task id
                0, //type
                0, // status internal
                0, // file status
                record.pDirKey, //pdirkey
                0,//transportType
                record.pDirUid,
                record.groupRootDirKey,
                record.cloudSha//fileSha
        };

        // MatrixCursor.addRow throws IllegalArgumentException when the row length differs from the
        // column count, and all three row builders produce 23 values, so adding or removing a
        // column needs the same change in the projection and in the upload and BT builders.
        cursor.addRow(row);
    }

    /**
     * BT records carry a status field rather than a state, so the code is derived here: status 1
     * gives 5, and any other status gives 4 when errorCode is 0 and 6 otherwise. Code 5 is also
     * what mapStatusCode gives a download in state 4 and mapCodePair gives an upload in state 5.
     */
    public static void addBtRow(BtTaskRecord record, MatrixCursor cursor) {
        // bt下载
        int status = 0;
        if (record.status != 1) {
            if (record.errorCode == 0) {
                status = 4;
            } else {
                status = 6;
            }
        } else {
            status = 5;
        }

        // 0xffffffff is an int literal equal to -1, so the parent stamp column holds -1. The type
        // column is 3 here, against 0 for downloads and 1 for uploads; taskName fills the file
        // path column, statusDesc the error extra column, and the pdirkey and group root columns
        // get empty strings.
        Object[] row = {
                record.id, // taskId
                0xffffffff, //parent stamp
                record.dirPath, // src dir
                record.dirPath, // dst dir
                status, // status
                record.errorMsg, // error msg
                record.statusDesc, //error extra
                record.taskName, // file path
                0, // category key
                record.currentSize, // processed size
                record.errorCode, // error code
                0, // retry count
                record.taskSize, // total size
                record.taskId, // credit
                record.pdirKey, // task id
                3, // bt task
                0, // status internal
                0, // file status
                "",// pdirkey
                0, // transportType
                0,
                "",
                record.fileId
        };
        cursor.addRow(row);
    }

    /**
     * 组织上传记录为cursor
     */
    public static void addUploadRow(UploadRecord record, MatrixCursor cursor) {
        long categoryKey = CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryKeyOfName(FileUtils2.getFileName(record.localPath));
        // mapCodePair yields both the status and the internal status: upload states 2 and 3 both
        // give status 4 and differ only in the second value, (4, 1) against (4, 0), while states
        // outside 0 to 6 fall back to (0, 0).
        Pair<Integer, Integer> downloadStatePair = mapCodePair(record.state, 0, 0);
        int status = downloadStatePair.first;
        int statusInternal = downloadStatePair.second;
        // The insert time fills the column that download rows use for dstDir.
        long timestamp = record.insertTime;

        // As in BT rows, the parent stamp is -1, and the type is 1. The file status column carries
        // compressFlag, and processed size comes from curSize, so a running upload shows partial
        // progress.
        Object[] row = new Object[]{
                record.id, //taskId
                0xffffffff, //parent stamp
                record.pDirName, //src dir
                timestamp, // timestamp
                status, //status
                record.errorMsg, //error msg
                record.errorMsg, //error extra info
                record.localPath, //file path
                categoryKey,//category key
                record.curSize, //processed size
                record.errorCode, // error code
                0, //retry count
                record.totalSize, //total size
                record.fileId, //credit
                record.pDirKey, //task id
                1, //type
                statusInternal, // status internal
                record.compressFlag, // file status
                record.pDirKey, //pdirkey
                0,//transportType
                record.pDirUid,
                record.groupRootDirKey,
                record.localSha,//fileSha
        };

        cursor.addRow(row);
    }

    /**
     * The provider's delete of a transfer list: the tasks of the list's command types are hidden for
     * the current login key. The mUin parameter is not read.
     */
    public static void invalidateCommonCaches(long mUin) {
        // The two download types removed here are the ones queryCommonTransfers lists;
        // UPLOAD_PIC_BACKUP, which queryAllTransfers also lists, is not touched.
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        UploadCounter.deleteTasksByType(loginKey, UDCmdType.UPLOAD_COMMON.getKey());
        DownloadRecordStore.deleteTasksByType(loginKey, UDCmdType.DOWNLOAD_COMMON.getKey());
        DownloadRecordStore.deleteTasksByType(loginKey, UDCmdType.DOWNLOAD_SHARE.getKey());
    }

    /**
     * Removes the group-share upload and download types, the same pair queryGroupShareTransfers
     * reads.
     */
    public static void invalidateGroupShareCaches(long mUin) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        UploadCounter.deleteTasksByType(loginKey, UDCmdType.UPLOAD_GROUP_SHARE.getKey());
        DownloadRecordStore.deleteTasksByType(loginKey, UDCmdType.DOWNLOAD_GROUP_SHARE.getKey());
    }

    /**
     * Only the pic-backup upload type is passed, matching queryPicBackupTransfers, which reads
     * uploads alone.
     */
    public static void invalidatePicBackupCaches(long mUin) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        UploadCounter.deleteTasksByType(loginKey, UDCmdType.UPLOAD_PIC_BACKUP.getKey());
    }

    /**
     * Removes the UPLOAD_SAFE_BOX and DOWNLOAD_SAFE_BOX types read by querySafeBoxTransfers.
     */
    public static void invalidateSafeBoxCaches(long mUin) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        UploadCounter.deleteTasksByType(loginKey, UDCmdType.UPLOAD_SAFE_BOX.getKey());
        DownloadRecordStore.deleteTasksByType(loginKey, UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
    }

    /**
     * Removes the teams types read by queryTeamsTransfers.
     */
    public static void invalidateTeamsCaches(long mUin) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        UploadCounter.deleteTasksByType(loginKey, UDCmdType.UPLOAD_TEAMS.getKey());
        DownloadRecordStore.deleteTasksByType(loginKey, UDCmdType.DOWNLOAD_TEAMS.getKey());
    }

    /**
     * Cuts the path at its last separator: "/a/b/c.txt" gives "/a/b", "/c.txt" gives an empty
     * string, and a name without a separator, an empty string or null comes back unchanged.
     */
    public static String parentDir(String filePath) {
        if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf(File.separatorChar) >= 0) {
            return filePath.substring(0, filePath.lastIndexOf(File.separatorChar));
        }
        return filePath;
    }

    /**
     * Scratch buffer for buildHashKey; every use must hold its monitor, since concurrent callers
     * would otherwise mix their digits in it.
     */
    public static final StringBuilder sharedBuilder = new StringBuilder();

    /**
     * Task keys use the same scheme as hash keys, with the task id in the parent position.
     */
    public static long buildTaskKey(long taskId, int row) {
        return buildHashKey(taskId, row);
    }

    /**
     * The key is the String hash of row's decimal digits followed by parentKey's, so it always
     * lies in int range though typed long. Row 3 with parentKey 12 hashes "312", which row 31 with
     * parentKey 2 also produces, giving the same key.
     */
    public static long buildHashKey(long parentKey, int row) {
        synchronized (sharedBuilder) {
            // Clearing before and after keeps leftovers from an earlier use out of the string and
            // leaves the buffer empty for the next caller.
            sharedBuilder.setLength(0);
            sharedBuilder.append(row).append(parentKey);
            long key = sharedBuilder.toString().hashCode();
            sharedBuilder.setLength(0);
            return key;
        }
    }

    /**
     * Returns null without any query when projection is null. Common and shared downloads are
     * merged here with common uploads only; pic-backup uploads appear only through
     * queryAllTransfers and queryPicBackupTransfers.
     */
    public static Cursor queryCommonTransfers(String[] projection, long uin) {
        if (projection == null) {
            return null;
        }

        MatrixCursor mc = new MatrixCursor(projection);

        // Registers the cursor on allTasksUri(uin), so a change notified on that URI reaches the
        // cursor's content observers and a client can requery.
        mc.setNotificationUri(VelneliaApplication.getInstance().getContentResolver(), TaskContract.allTasksUri(uin));

        String loginKey = VelneliaApplication.getInstance().getLoginKey();

        List<String> downloadUDCmdTypeList = new ArrayList<String>();
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_COMMON.getKey()));
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_SHARE.getKey()));
        final List<DownloadRecord> downloadRecords = DownloadRecordStore.getTransfers(loginKey, downloadUDCmdTypeList);

        List<String> uploadUDCmdTypeList = new ArrayList<String>();
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_COMMON.getKey()));
        // 只上传普通文件，没有上传相册文件
        final List<UploadRecord> uploadRecords = UploadCounter.getTransferList(loginKey, uploadUDCmdTypeList);

        int downloadIndex = 0;
        int uploadIndex = 0;
        // Each pass appends exactly one row and advances exactly one index, because a missing head
        // on one side picks the other, which the loop condition guarantees exists. The loop
        // therefore runs once per record in total.
        while (downloadIndex < downloadRecords.size() || uploadIndex < uploadRecords.size()) {
            boolean addFromDownload = false;
            boolean addFromUpload = false;

            UploadRecord uploadRecord = uploadIndex < uploadRecords.size() ?
                    uploadRecords.get(uploadIndex) : null;
            DownloadRecord downloadRecord = downloadIndex < downloadRecords.size() ?
                    downloadRecords.get(downloadIndex) : null;

            //no more upload records, simply deal with remained download records.
            if (uploadRecord == null) {
                addFromDownload = true;
            } else if (downloadRecord == null) {
                addFromUpload = true;
            } else {
                // Priority is applied in order. First, upload state 5 yields to any download not
                // in state 4, and download state 4 yields to any upload not in state 5. Next,
                // upload states 2 and 3 come before a download not in state 2, and a download in
                // state 2 comes before an upload in neither state. Any remaining tie goes to the
                // later insert time, and downloads win when the insert times are equal.
                if (uploadRecord.state == 5 &&
                        downloadRecord.state != 4) {
                    addFromDownload = true;
                } else if (downloadRecord.state == 4 && uploadRecord.state != 5) {
                    addFromUpload = true;
                } else if ((uploadRecord.state == 3 || uploadRecord.state == 2)
                        && downloadRecord.state != 2) {
                    addFromUpload = true;
                } else if ((uploadRecord.state != 3 && uploadRecord.state != 2)
                        && (downloadRecord.state == 2)){
                    addFromDownload = true;
                } else if (uploadRecord.insertTime > downloadRecord.insertTime) {
                    addFromUpload = true;
                } else {
                    addFromDownload = true;
                }
            }

            // Exactly one of the two flags is set by this point, so the order of these tests does
            // not change the result.
            if (addFromUpload) {
                addUploadRow(uploadRecords.get(uploadIndex), mc);
                uploadIndex++;
            } else if (addFromDownload) {
                addDownloadRow(downloadRecords.get(downloadIndex), mc);
                downloadIndex++;
            }
        }

        return mc;
    }

    /**
     * Same two-way merge as queryCommonTransfers, over the group-share command types only.
     */
    public static Cursor queryGroupShareTransfers(String[] projection, long mUin) {
        if (projection == null) {
            return null;
        }

        MatrixCursor mc = new MatrixCursor(projection);

        mc.setNotificationUri(VelneliaApplication.getInstance().getContentResolver(), TaskContract.allTasksUri(mUin));

        String loginKey = VelneliaApplication.getInstance().getLoginKey();

        List<String> downloadUDCmdTypeList = new ArrayList<String>();
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_GROUP_SHARE.getKey()));
        final List<DownloadRecord> downloadRecords = DownloadRecordStore.getTransfers(loginKey, downloadUDCmdTypeList);

        List<String> uploadUDCmdTypeList = new ArrayList<String>();
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_GROUP_SHARE.getKey()));
        final List<UploadRecord> uploadRecords = UploadCounter.getTransferList(loginKey, uploadUDCmdTypeList);

        int downloadIndex = 0;
        int uploadIndex = 0;
        while (downloadIndex < downloadRecords.size() || uploadIndex < uploadRecords.size()) {
            boolean addFromDownload = false;
            boolean addFromUpload = false;

            UploadRecord uploadRecord = uploadIndex < uploadRecords.size() ?
                    uploadRecords.get(uploadIndex) : null;
            DownloadRecord downloadRecord = downloadIndex < downloadRecords.size() ?
                    downloadRecords.get(downloadIndex) : null;

            //no more upload records, simply deal with remained download records.
            if (uploadRecord == null) {
                addFromDownload = true;
            } else if (downloadRecord == null) {
                addFromUpload = true;
            } else {
                // Identical priority chain to queryCommonTransfers; a change to the ordering has
                // to be made in all five merging query methods to keep the lists consistent.
                if (uploadRecord.state == 5 &&
                        downloadRecord.state != 4) {
                    addFromDownload = true;
                } else if (downloadRecord.state == 4 && uploadRecord.state != 5) {
                    addFromUpload = true;
                } else if ((uploadRecord.state == 3 || uploadRecord.state == 2)
                        && downloadRecord.state != 2) {
                    addFromUpload = true;
                } else if ((uploadRecord.state != 3 && uploadRecord.state != 2)
                        && (downloadRecord.state == 2)){
                    addFromDownload = true;
                } else if (uploadRecord.insertTime > downloadRecord.insertTime) {
                    addFromUpload = true;
                } else {
                    addFromDownload = true;
                }
            }

            if (addFromUpload) {
                addUploadRow(uploadRecords.get(uploadIndex), mc);
                uploadIndex++;
            } else if (addFromDownload) {
                addDownloadRow(downloadRecords.get(downloadIndex), mc);
                downloadIndex++;
            }
        }

        return mc;
    }

    /**
     * Only uploads are read here, so no merge is needed and records are appended in the order
     * getTransferList returns them.
     */
    public static Cursor queryPicBackupTransfers(String[] projection, long mUin) {
        if (projection == null) {
            return null;
        }

        MatrixCursor mc = new MatrixCursor(projection);
        mc.setNotificationUri(VelneliaApplication.getInstance().getContentResolver(), TaskContract.allTasksUri(mUin));
        String loginKey = VelneliaApplication.getInstance().getLoginKey();

        List<String> uploadUDCmdTypeList = new ArrayList<String>();
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_PIC_BACKUP.getKey()));
        final List<UploadRecord> uploadRecords = UploadCounter.getTransferList(loginKey, uploadUDCmdTypeList);
        for (int i = 0; i < uploadRecords.size(); i++) {
            addUploadRow(uploadRecords.get(i), mc);
        }

        return mc;
    }

    /**
     * Combines the upload summary from getSafeBoxTask with the download summary from
     * getSecretBoxTransfer, returning one of the two fetched objects with its count possibly
     * changed in place. When one side is null, the other is returned as fetched; when both are
     * null, the result is null.
     */
    public static TransferSummary mergeTransferSummary(final String mLoginKey) {
        TransferSummary uploadSummary = UploadCounter.getSafeBoxTask(mLoginKey);
        TransferSummary downloadSummary = DownloadRecordStore.getSecretBoxTransfer(mLoginKey);
        if (uploadSummary != null && downloadSummary != null) {
            // An upload in state 3 wins outright and absorbs the download count unless the
            // download is in state 4.
            if (uploadSummary.state == 3) {
                if (downloadSummary.state != 4) {
                    uploadSummary.count += downloadSummary.count;
                }

                return uploadSummary;
            } else if (downloadSummary.state == 2) {
                if (uploadSummary.state != 5) {
                    downloadSummary.count += uploadSummary.count;
                }

                return downloadSummary;
            } else if ((downloadSummary.state == 4 && uploadSummary.state == 5) || (downloadSummary.state != 4 && uploadSummary.state != 5)) {
                TransferSummary ret = uploadSummary.insertTime > downloadSummary.insertTime ? uploadSummary : downloadSummary;
                ret.count = uploadSummary.count + downloadSummary.count;
                return ret;
            } else if (downloadSummary.state == 4) {
                return uploadSummary;
            }

            return downloadSummary;
        } else if (uploadSummary == null && downloadSummary != null) {
            return downloadSummary;
        } else if (uploadSummary != null) {
            return uploadSummary;
        }

        return null;
    }

    /**
     * Same merge over the UPLOAD_SAFE_BOX and DOWNLOAD_SAFE_BOX types.
     */
    public static Cursor querySafeBoxTransfers(String[] projection, long mUin) {
        if (projection == null) {
            return null;
        }

        MatrixCursor mc = new MatrixCursor(projection);

        mc.setNotificationUri(VelneliaApplication.getInstance().getContentResolver(), TaskContract.allTasksUri(mUin));

        String loginKey = VelneliaApplication.getInstance().getLoginKey();

        List<String> downloadUDCmdTypeList = new ArrayList<String>();
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_SAFE_BOX.getKey()));
        final List<DownloadRecord> downloadRecords = DownloadRecordStore.getTransfers(loginKey, downloadUDCmdTypeList);

        List<String> uploadUDCmdTypeList = new ArrayList<String>();
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_SAFE_BOX.getKey()));
        final List<UploadRecord> uploadRecords = UploadCounter.getTransferList(loginKey, uploadUDCmdTypeList);

        int downloadIndex = 0;
        int uploadIndex = 0;
        while (downloadIndex < downloadRecords.size() || uploadIndex < uploadRecords.size()) {
            boolean addFromDownload = false;
            boolean addFromUpload = false;

            UploadRecord uploadRecord = uploadIndex < uploadRecords.size() ?
                    uploadRecords.get(uploadIndex) : null;
            DownloadRecord downloadRecord = downloadIndex < downloadRecords.size() ?
                    downloadRecords.get(downloadIndex) : null;

            //no more upload records, simply deal with remained download records.
            if (uploadRecord == null) {
                addFromDownload = true;
            } else if (downloadRecord == null) {
                addFromUpload = true;
            } else {
                if (uploadRecord.state == 5 &&
                        downloadRecord.state != 4) {
                    addFromDownload = true;
                } else if (downloadRecord.state == 4 && uploadRecord.state != 5) {
                    addFromUpload = true;
                } else if ((uploadRecord.state == 3 || uploadRecord.state == 2)
                        && downloadRecord.state != 2) {
                    addFromUpload = true;
                } else if ((uploadRecord.state != 3 && uploadRecord.state != 2)
                        && (downloadRecord.state == 2)){
                    addFromDownload = true;
                } else if (uploadRecord.insertTime > downloadRecord.insertTime) {
                    addFromUpload = true;
                } else {
                    addFromDownload = true;
                }
            }

            if (addFromUpload) {
                addUploadRow(uploadRecords.get(uploadIndex), mc);
                uploadIndex++;
            } else if (addFromDownload) {
                addDownloadRow(downloadRecords.get(downloadIndex), mc);
                downloadIndex++;
            }
        }

        return mc;
    }

    /**
     * Same merge over the teams command types.
     */
    public static Cursor queryTeamsTransfers(String[] projection, long mUin) {
        if (projection == null) {
            return null;
        }

        MatrixCursor mc = new MatrixCursor(projection);

        mc.setNotificationUri(VelneliaApplication.getInstance().getContentResolver(), TaskContract.allTasksUri(mUin));

        String loginKey = VelneliaApplication.getInstance().getLoginKey();

        List<String> downloadUDCmdTypeList = new ArrayList<String>();
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_TEAMS.getKey()));
        final List<DownloadRecord> downloadRecords = DownloadRecordStore.getTransfers(loginKey, downloadUDCmdTypeList);

        List<String> uploadUDCmdTypeList = new ArrayList<String>();
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_TEAMS.getKey()));
        final List<UploadRecord> uploadRecords = UploadCounter.getTransferList(loginKey, uploadUDCmdTypeList);

        int downloadIndex = 0;
        int uploadIndex = 0;
        while (downloadIndex < downloadRecords.size() || uploadIndex < uploadRecords.size()) {
            boolean addFromDownload = false;
            boolean addFromUpload = false;

            UploadRecord uploadRecord = uploadIndex < uploadRecords.size() ?
                    uploadRecords.get(uploadIndex) : null;
            DownloadRecord downloadRecord = downloadIndex < downloadRecords.size() ?
                    downloadRecords.get(downloadIndex) : null;

            //no more upload records, simply deal with remained download records.
            if (uploadRecord == null) {
                addFromDownload = true;
            } else if (downloadRecord == null) {
                addFromUpload = true;
            } else {
                if (uploadRecord.state == 5 &&
                        downloadRecord.state != 4) {
                    addFromDownload = true;
                } else if (downloadRecord.state == 4 && uploadRecord.state != 5) {
                    addFromUpload = true;
                } else if ((uploadRecord.state == 3 || uploadRecord.state == 2)
                        && downloadRecord.state != 2) {
                    addFromUpload = true;
                } else if ((uploadRecord.state != 3 && uploadRecord.state != 2)
                        && (downloadRecord.state == 2)){
                    addFromDownload = true;
                } else if (uploadRecord.insertTime > downloadRecord.insertTime) {
                    addFromUpload = true;
                } else {
                    addFromDownload = true;
                }
            }

            if (addFromUpload) {
                addUploadRow(uploadRecords.get(uploadIndex), mc);
                uploadIndex++;
            } else if (addFromDownload) {
                addDownloadRow(downloadRecords.get(downloadIndex), mc);
                downloadIndex++;
            }
        }

        return mc;
    }

    // 查询列表时根据参数确定是否包含Bt下载
    public static Cursor queryAllTransfers(String[] projection, long mUin, boolean isTransit) {
        // Returns null when projection is null. This list adds pic-backup uploads to the common
        // ones, and common and shared downloads, unlike queryCommonTransfers.
        if (projection == null) {
            return null;
        }

        MatrixCursor mc = new MatrixCursor(projection);

        mc.setNotificationUri(VelneliaApplication.getInstance().getContentResolver(), TaskContract.allTasksUri(mUin));

        String loginKey = VelneliaApplication.getInstance().getLoginKey();

        List<String> downloadUDCmdTypeList = new ArrayList<String>();
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_COMMON.getKey()));
        downloadUDCmdTypeList.add(String.valueOf(UDCmdType.DOWNLOAD_SHARE.getKey()));
        final List<DownloadRecord> downloadRecords = DownloadRecordStore.getTransfers(loginKey, downloadUDCmdTypeList);

        List<String> uploadUDCmdTypeList = new ArrayList<String>();
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_COMMON.getKey()));
        uploadUDCmdTypeList.add(String.valueOf(UDCmdType.UPLOAD_PIC_BACKUP.getKey()));
        final List<UploadRecord> uploadRecords = UploadCounter.getTransferList(loginKey, uploadUDCmdTypeList);

        List<BtTaskRecord> btTaskRecords;
        // BT tasks are read by the numeric uin, while uploads and downloads use the login key.
        // With isTransit set, the empty BT list makes the loop below a plain two-way merge.
        if (!isTransit) {
            btTaskRecords = BtTaskDbHelper.queryTasks(String.valueOf(mUin));
            TransferSummary summary = mergeTransferSummary(loginKey);
            if (summary != null) {
                if (summary.type == 0) {
                    summary.state = mapStatusCode(summary.state, 0);
                } else if (summary.type == 1) {
                    summary.state = mapCodePair(summary.state, 0, 0).first;
                }
            }
        } else {
            btTaskRecords = new ArrayList<BtTaskRecord>();
        }

        int downloadIndex = 0;
        int uploadIndex = 0;
        int btIndex = 0;
        // The loop runs until all three lists are used up; as in the two-way merges, each pass
        // appends one row and advances one index.
        while (downloadIndex < downloadRecords.size() || uploadIndex < uploadRecords.size() || btIndex < btTaskRecords.size()) {
            boolean addFromDownload = false;
            boolean addFromUpload = false;
            boolean addFromBt = false;

            BtTaskRecord btRecord = btIndex < btTaskRecords.size() ?
                    btTaskRecords.get(btIndex) : null;
            UploadRecord uploadRecord = uploadIndex < uploadRecords.size() ?
                    uploadRecords.get(uploadIndex) : null;
            DownloadRecord downloadRecord = downloadIndex < downloadRecords.size() ?
                    downloadRecords.get(downloadIndex) : null;

            // 确定添加上传还是下载记录
            //no more upload records, simply deal with remained download records.
            if (uploadRecord == null) {
                addFromDownload = true;
            } else if (downloadRecord == null) {
                addFromUpload = true;
            } else {
                if (uploadRecord.state == 5 &&
                        downloadRecord.state != 4) {
                    addFromDownload = true;
                } else if (downloadRecord.state == 4 && uploadRecord.state != 5) {
                    addFromUpload = true;
                } else if ((uploadRecord.state == 3 || uploadRecord.state == 2)
                        && downloadRecord.state != 2) {
                    addFromUpload = true;
                } else if ((uploadRecord.state != 3 && uploadRecord.state != 2)
                        && (downloadRecord.state == 2)){
                    addFromDownload = true;
                } else if (uploadRecord.insertTime > downloadRecord.insertTime) {
                    addFromUpload = true;
                } else {
                    addFromDownload = true;
                }
            }

            // 如果上下载记录都添加了，则再看bt任务与上下载记录bt地顺序
            if (addFromDownload) {
                // When the upload/download step picked a download, the BT head competes only with
                // that download, never with the upload head. Reaching here with no download head
                // means both other lists are used up, so the BT row is taken.
                if (btRecord != null) {
                    if (downloadRecord == null) {
                        addFromBt = true;
                    } else if (btRecord.status == 1 && downloadRecord.state != 4) {
                        // BT status 1 ranks last, like download state 4 and upload state 5, so a
                        // download in any other state stays ahead.
                        addFromDownload = true;
                    } else if ((downloadRecord.state == 4 && btRecord.status != 1) ||
                        btRecord.insertTime > downloadRecord.insertTime) {
                        // The BT row goes first when only the download is in state 4, or when the
                        // BT task is strictly newer. Example: a download in state 1 with
                        // insertTime 50 against BT status 0 with insertTime 60 yields the BT row.
                        addFromBt = true;
                        addFromDownload = false;
                    }
                }
            } else {
                // Here the upload was picked, so the BT head competes with the upload head by the
                // same rules, with upload state 5 in place of download state 4.
                if (btRecord != null) {
                    if (uploadRecord == null) {
                        addFromBt = true;
                    } else if (btRecord.status == 1 && uploadRecord.state != 5) {
                        addFromUpload = true;
                    } else if ((uploadRecord.state == 5 && btRecord.status != 1) ||
                        btRecord.insertTime > uploadRecord.insertTime) {
                        addFromBt = true;
                        addFromUpload = false;
                    }
                }
            }

            // BT is tested first because its flag must override an upload or download flag that
            // can still be set alongside it.
            if (addFromBt) {
                addBtRow(btTaskRecords.get(btIndex), mc);
                btIndex++;
            } else if (addFromUpload) {
                addUploadRow(uploadRecords.get(uploadIndex), mc);
                uploadIndex++;
            } else if (addFromDownload) {
                addDownloadRow(downloadRecords.get(downloadIndex), mc);
                downloadIndex++;
            }
        }
        return mc;
    }

    /**
     * Upload paths come first, then download paths; addAll keeps duplicates.
     */
    public static List<String> listTransferKeys(long mUin) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        List<String> uploadKeyList = UploadCounter.getRunningPaths(loginKey);
        List<String> downloadKeyList = DownloadRecordStore.getRunningPaths(loginKey);
        List<String> keys = new ArrayList<String>();
        keys.addAll(uploadKeyList);
        keys.addAll(downloadKeyList);
        return keys;
    }

    /**
     * Maps a stored download state to a cursor status: 0 to 0, 1 to 1, 2 to 4, 3 to 8, 4 to 5 and
     * 5 to 6. Any other state returns searchFrom unchanged, so the second argument is the
     * fallback.
     */
    public static int mapStatusCode(int state, int searchFrom) {
        switch (state) {
            case 0:
                searchFrom = 0;
                break;
            case 1:
                searchFrom = 1;
                break;
            case 2:
                searchFrom = 4;
                break;
            case 3:
                searchFrom = 8;
                break;
            case 4:
                searchFrom = 5;
                break;
            case 5:
                searchFrom = 6;
                break;
        }
        return searchFrom;
    }

    /**
     * Maps a stored upload state to a pair of cursor status and internal code: 0 to 0, 1 to 1, 2
     * and 3 to 4, 4 to 8, 5 to 5 and 6 to 6. Only state 2 sets code, to 1; unknown states return
     * the passed status and code unchanged.
     */
    public static Pair<Integer, Integer> mapCodePair(int state, int status, int code) {
        switch (state) {
            case 0:
                status = 0;
                break;
            case 1:
                status = 1;
                break;
            case 2:
                status = 4;
                code = 1;
                break;
            case 3:
                status = 4;
                break;
            case 4:
                status = 8;
                break;
            case 5:
                status = 5;
                break;
            case 6:
                status = 6;
                break;
        }
        return new Pair<Integer, Integer>(status, code);
    }
}
