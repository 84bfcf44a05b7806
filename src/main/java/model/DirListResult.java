package model;

import listing.DirListing;

/**
 * Plain holder pairing a label with its parent listing. Both fields start null.
 */
public class DirListResult {
    public String label;
    public DirListing parent;
}
