package backup;

import com.qq.qcloud.VelneliaApplication;

/**
 * The backup records' view of the user's VIP state: a VIP user backs up without the free limits,
 * so after a VIP purchase the state is fetched again.
 */
public final class BackupDatabaseHelper {

    private static final BackupDatabaseHelper INSTANCE = new BackupDatabaseHelper();

    private BackupDatabaseHelper() {
    }

    public static BackupDatabaseHelper getInstance() {
        return INSTANCE;
    }

    /** Asks the server for the user's VIP state again. */
    public void refresh() {
        VelneliaApplication.getInstance().refreshVipInfo();
    }
}
