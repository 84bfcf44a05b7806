package model;

import listing.DupFileEntry;

/**
 * Plain holder pairing the safe token with its parent entry. Both fields start null.
 */
public class SafeBoxDirAttrModifyResult {
    public String safeToken;
    public DupFileEntry parent;
}
