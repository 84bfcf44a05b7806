package model;

import listing.GroupListing;

/**
 * Plain holder pairing the safe token with its parent listing. Both fields start null.
 */
public class SafeBoxDirChangeTimeResult {
    public String safeToken;
    public GroupListing parent;
}
