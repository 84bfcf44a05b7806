package model;

import listing.GroupListing;

/**
 * Plain holder pairing a label with its parent listing. Both fields start null.
 */
public class SafeBoxDirChangeTimeResult {
    public String label;
    public GroupListing parent;
}
