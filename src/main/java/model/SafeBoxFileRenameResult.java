package model;

import listing.UsageStats;

/**
 * Plain holder pairing a label with a parent stats object. Both fields start null.
 */
public class SafeBoxFileRenameResult {
	public String label;
	public UsageStats parent;
}
