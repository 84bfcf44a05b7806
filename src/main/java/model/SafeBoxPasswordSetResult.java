package model;

/**
 * Plain holder for three string fields, all of which start null.
 */
public class SafeBoxPasswordSetResult {
	public String uin;
	public String skey;
	public String nick;
}
