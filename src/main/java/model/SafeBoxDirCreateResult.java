package model;

import listing.DupFileDetail;

/**
 * Plain holder pairing a label with its parent detail. Both fields start null.
 */
public class SafeBoxDirCreateResult {
    public String label;
    public DupFileDetail parent;
}
