package listing;

import java.util.List;

/**
 * The VIP flow package with the coupon flow packages and the total and used flow sizes.
 */
public class TreeSummary {
    public FileStats vipFlowInfo;
    public long totalSize;
    public long usedSize;
    public List<FileStats> couponFlowInfos;
}
