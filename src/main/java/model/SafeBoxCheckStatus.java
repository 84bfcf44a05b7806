package model;

/**
 * The state of the safe box: the keys of its folder and of the parent, how many wrong passwords
 * are allowed and how many tries are left, and whether a notice must be shown.
 */
public class SafeBoxCheckStatus {
	public String dirKey;
	public String parentDirKey;
	public int pwdFailLimit;
	public int pwdRetryCount;
	public boolean needNotice;
}
