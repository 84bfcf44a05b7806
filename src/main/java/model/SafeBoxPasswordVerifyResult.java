package model;

/**
 * The answer to a safe box password check: the safe token, how many tries are left, and whether
 * the password was correct.
 */
public class SafeBoxPasswordVerifyResult {
	public String safeToken;
	public int failRetryCount;
	public boolean isCorrect;
}
