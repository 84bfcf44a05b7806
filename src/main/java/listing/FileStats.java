package listing;

/**
 * A file's name, size and create, modify, access and delete times.
 */
public class FileStats {
    public String extraId;
    public long addTime;
    public long totalFlowSize;
    public long endTime;
    public long flowStatus;
    public long deleteTime;
}
