/*
 * Holds the outcome of a phone-number sign-up as plain mutable fields.
 */
package com.qq.qcloud.login.reg;

/**
 * 手机号注册的结果：注册的国家码、手机号、得到的号码和密码，以及是否注册成功。
 */
public class RegInfo {
	/**
	 * Text fields start as empty strings rather than null, uin starts at 0 and registered at false
	 * until a setter runs. The setters accept any value, null included.
	 */
	private String countryCode = "";
	private String phone = "";
	private long uin;
	private String password = "";
	private boolean registered;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
}
