/*
 * Static helpers that read package data from a Context: the package name, a version string, the
 * "com.tencent.rdm.uuid" meta-data value, and whether READ_LOGS is requested. appVersion and
 * readLogPermission are static caches. getVersionName only reads its cache, which setAPPVersion
 * fills and also passes to b_2.k() when that is non-null.
 */
package com.tencent.feedback.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

	private static String appVersion = null;

	private static Boolean readLogPermission = null;

	public static String getPackageName(final Context context) {
		if (context == null) {
			return null;
		}
		return context.getPackageName();
	}

	public static synchronized String getVersionName(final Context context) {
		String str = "";
		// A computed version is never stored here, so each call without setAPPVersion queries the
		// package manager again.
		if (appVersion != null) {
			return appVersion;
		}
		int cd=0;
		String pkgname = getPackageName(context);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					pkgname, 0);
			str = info.versionName;
			int versionCode = info.versionCode;
			if (str != null && str.length() > 0) {
				char[] chars = str.toCharArray();
				for (int j = 0; j < chars.length; j++)
					if (chars[j] == '.') {
						cd++;
					}
				if (cd < 3) {
					d.a("add versionCode " + versionCode);
					str = str + "." + versionCode;
				}
				d.a("version:" + str);
			} else {
				str = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			d.b(e.toString());
			// Any failure, including a null context, returns null, whereas an empty versionName
			// returns "".
			str = null;
		}
		return str;

	}

	public static synchronized void setAPPVersion(String version) {
		appVersion = version;

		b_2 manager = b_2.k();
		if (manager != null) {
			// The new version is passed on while holding that object's lock.
			synchronized (manager) {
				manager.a(appVersion);
			}
		}
	}

	public static synchronized String getUUID(Context context) {
		String str = "";
		d.c("AppInfo.getUUID() Start");
		if (context == null) {
			return str;
		}
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 128);
			Object uuid = appInfo.metaData
					.get("com.tencent.rdm.uuid");
			if (uuid != null) {
				str = uuid.toString();
				return str;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			d.c("AppInfo.getUUID() end");
		}
		str = "";
		return str;

	}

	public static synchronized boolean isContainReadLogPermission(
			Context context) {
		boolean result = false;

		d.c("Read Log Permittion! start");

		if (context == null) {
			return false;
		}

		// Once cached, the answer is returned without asking the package manager.
		if (readLogPermission != null) {
			return readLogPermission.booleanValue();
		}

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null) {
				for (int i = 0; i < permissions.length; i++) {
					String str = permissions[i];
					if ("android.permission.READ_LOGS".equals(str)) {
						readLogPermission = Boolean.valueOf(true);
						result = true;
						break;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			d.c("Read Log Permittion! end");
		}
		// A failed lookup or no match caches false, so the check is never retried.
		if (readLogPermission == null) {
			readLogPermission = Boolean.valueOf(false);
		}

		return result;

	}
}
