/*
 * Holds a user's uin together with a mutable status, which stays 0 when the one-argument
 * constructor is used.
 */
package backup.progress;

public class BackupTarget {
    public final long uin;
    public int status;

    public BackupTarget(long uin) {
        this.uin = uin;
    }

    public BackupTarget(long uin, int status) {
        this(uin);
        this.status = status;
    }
}
