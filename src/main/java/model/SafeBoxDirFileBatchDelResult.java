package model;

import listing.DiskSimpleListPage;

/**
 * Plain holder pairing a label with a parent page. Both fields start null.
 */
public class SafeBoxDirFileBatchDelResult {
    public String label;
    public DiskSimpleListPage parent;
}
