/*
 * Defines the storage a backup run uses for per-user records keyed by uin and timestamp. It covers
 * adding plain and detailed entries, status updates, counting and summing, batch id lookup,
 * deleting by type and closing.
 */
package backup.progress;

import app.collect.model.BackupRecord;

public interface BackupStore {
    boolean exists(long uin, long ts);

    void clear();

    int updateStatus(long uin, int status);

    int addEntry(long uin, long ts, String strPath);

    int addDetailedEntry(long uin, String strLocalPath, String strRemotePath, String strPhoneModel, String strSHA1);

    long getNextId(int batchSize, long uin);

    int getCount(long uin);

    int getSum(long uin, long ts); //ts时间戳及以前的记录总和

    void deleteByType(int type);

    BackupRecord queryRecord(long queryTs);

    void close();
}
