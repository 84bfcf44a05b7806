/*
 * Id and code pair; both start as empty strings, not null.
 */
package model;

public class VerifyCodeItem {
	public String verifyId  	= "";
	public String verifyCode 	= "";
}
