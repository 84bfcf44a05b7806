package model;

/**
 * Plain holder. used starts false and total starts at zero until assigned.
 */
public class SafeBoxPasswordVerifyResult {
	public boolean used;
	public String name;
	public int total;
}
