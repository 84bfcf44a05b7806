package model;

import listing.DiskSimpleListSummary;

/**
 * Plain holder pairing the safe token with its parent summary. Both fields start null.
 */
public class SafeBoxDirFileBatchMoveResult {
    public String safeToken;
    public DiskSimpleListSummary parent;
}
