package model;

import listing.DupFileEntry;

/**
 * Plain holder pairing a label with its parent entry. Both fields start null.
 */
public class SafeBoxDirAttrModifyResult {
    public String label;
    public DupFileEntry parent;
}
