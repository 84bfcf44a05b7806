/*
 * Application entry point that only delegates onCreate to WtloginApplication, adding nothing.
 */
package com.qq.qcloud.platform;

import com.qq.qcloud.platform.wtlogin.WtloginApplication;

public class DefaultApplication extends WtloginApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
