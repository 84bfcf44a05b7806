package model;

import listing.DiskSimpleListPage;

/**
 * Plain holder pairing the safe token with a parent page. Both fields start null.
 */
public class SafeBoxDirFileBatchDelResult {
    public String safeToken;
    public DiskSimpleListPage parent;
}
