package model;

import listing.DiskSimpleListSummary;

/**
 * Plain holder for a parent summary and the safe token. Both fields start null.
 */
public class SafeBoxMoveOutResult {
	public DiskSimpleListSummary parent;
	public String safeToken;
}
