package listing;

/**
 * One high-speed flow package: its extra id, add and end times, status, and total and used
 * flow sizes.
 */
public class FileStats {
    public String extraId;
    public long addTime;
    public long totalFlowSize;
    public long endTime;
    public long flowStatus;
    public long usedFlowSize;
}
