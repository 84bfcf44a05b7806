package model;

import listing.DiskSimpleListSummary;

/**
 * Plain holder pairing a label with its parent summary. Both fields start null.
 */
public class SafeBoxDirFileBatchMoveResult {
    public String label;
    public DiskSimpleListSummary parent;
}
