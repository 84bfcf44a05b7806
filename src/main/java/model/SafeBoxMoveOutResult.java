package model;

import listing.DiskSimpleListSummary;

/**
 * Plain holder for a parent summary and a label. Both fields start null.
 */
public class SafeBoxMoveOutResult {
	public DiskSimpleListSummary parent;
	public String label;
}
