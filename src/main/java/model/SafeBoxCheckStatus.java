package model;

/**
 * Plain holder. Size is an int, so it is capped at Integer.MAX_VALUE.
 */
public class SafeBoxCheckStatus {
	public String path;
	public String name;
	public boolean isHidden;
	public boolean isDir;
	public int size;
}
