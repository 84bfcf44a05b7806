package model;

import listing.DirListing;

/**
 * Plain holder pairing the safe token with its parent listing. Both fields start null.
 */
public class DirListResult {
    public String safeToken;
    public DirListing parent;
}
