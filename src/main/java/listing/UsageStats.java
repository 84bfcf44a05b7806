package listing;

/**
 * Total and used byte counts along with a file count.
 */
public class UsageStats {
    public long totalBytes;
    public long fileMtime;
    public int libId;
}
