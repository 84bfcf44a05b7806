package model;

/**
 * The answer to setting the safe box password: the safe token and the keys of the safe box folder
 * and of its parent.
 */
public class SafeBoxPasswordSetResult {
	public String safeToken;
	public String dirKey;
	public String parentDirKey;
}
