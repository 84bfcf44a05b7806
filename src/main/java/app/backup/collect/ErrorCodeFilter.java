package app.backup.collect;

/**
 * Tells which backup type codes are file backups (the apps whose received files are backed up:
 * 1001 and 1002, as UDCmdChannelImpl.UDBackUpType and FileBackupFacade.supportedTypes hold them).
 */
public class ErrorCodeFilter {

    private static final int[] FILE_BACKUP_TYPES = {1001, 1002};

    public static boolean containsCode(int code) {
        for (int type : FILE_BACKUP_TYPES) {
            if (type == code) {
                return true;
            }
        }
        return false;
    }
}
