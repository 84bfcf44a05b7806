package listing;

import java.util.List;

/**
 * A root item with its children and total and used size figures.
 */
public class TreeSummary {
    public FileStats vipFlowInfo;
    public long totalSize;
    public long usedSize;
    public List<FileStats> children;
}
