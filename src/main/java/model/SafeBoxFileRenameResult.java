package model;

import listing.UsageStats;

/**
 * Plain holder pairing the safe token with a parent stats object. Both fields start null.
 */
public class SafeBoxFileRenameResult {
	public String safeToken;
	public UsageStats parent;
}
