/*
 * Holds one string value, which starts null.
 */
package model;

public class SafeBoxRefreshTokenResult {
	public String value;
}
