package model;

import listing.DupFileDetail;

/**
 * Plain holder pairing the safe token with its parent detail. Both fields start null.
 */
public class SafeBoxDirCreateResult {
    public String safeToken;
    public DupFileDetail parent;
}
