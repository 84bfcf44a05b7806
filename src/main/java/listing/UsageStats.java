package listing;

/**
 * The parent folder's mtime, the file's mtime and the file's library id.
 */
public class UsageStats {
    public long pdirMtime;
    public long fileMtime;
    public int libId;
}
