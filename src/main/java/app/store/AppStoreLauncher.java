package app.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import app.provider.ConnectionFactory;
import app.provider.PackageCompat;

/**
 * 启动各种应用商店
 */
public class AppStoreLauncher {
	/**
	 * 设备上可能存在的市场的包名
	 */
	public static Set<String> marketPackages = new HashSet<>();
	static {
		marketPackages.add("com.tencent.android.qqdownloader");
		marketPackages.add("com.android.vending");
		marketPackages.add("com.baidu.appsearch");
		marketPackages.add("com.wandoujia.phoenix2");
		marketPackages.add("com.qihoo.appstore");
		marketPackages.add("com.xiaomi.market");
		marketPackages.add("com.huawei.appmarket");
	}

	//adjust
	public static void reportAdjust(final String packageName){
		// The request runs on its own thread so the caller is never blocked by the 30-second
		// connect timeout; any failure is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL adjustUrl;
					if (!TextUtils.isEmpty(packageName)) {
						// Word's package maps to the word link, PowerPoint's to the ppt link, any
						// other non-empty name to the excel link, and an empty or null name to the
						// word link.
						if (packageName.equals("com.microsoft.office.word")) {
							adjustUrl = new URL("https://aka.ms/tencent_word");
						} else if (packageName.equals("com.microsoft.office.powerpoint")) {
							adjustUrl = new URL("https://aka.ms/tencent_ppt");
						} else {
							adjustUrl = new URL("https://aka.ms/tencent_excel");
						}
					} else {
						adjustUrl = new URL("https://aka.ms/tencent_word");
					}
					HttpsURLConnection httpConn = (HttpsURLConnection) ConnectionFactory.openConnection(adjustUrl);
					httpConn.setConnectTimeout(30000);
					httpConn.connect();
					// Reading the response code forces the request to be sent and answered; the
					// body is never read and the connection is not disconnected here.
					httpConn.getResponseCode();
				} catch (Exception e) {
					LogUtils.logErrorThrowable("AppStoreIntentProvider", "adjust error ", e);
				}
			}
		}).start();
	}
	/**
	 * 根据包名在指定应用商店中打开应用
	 */
	public static boolean openMarketApp(Activity activity,String packageName, String storePackageName, final String source) {
		try {
			if (TextUtils.isEmpty(packageName)) {
				return false;
			}
			Uri uri = Uri.parse("market://details?id=" + packageName + source);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			// Without a target package the system resolves the intent to any market handler,
			// possibly showing a chooser.
			if (!TextUtils.isEmpty(storePackageName)) {
				intent.setPackage(storePackageName);
			}
			// NEW_TASK lets the store open as its own task rather than inside the caller's back
			// stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通过任意市场去打开应用
	 */
	public static boolean openAnyStore(Activity activity,String packageName, final String source) {
		reportAdjust(packageName);
		for (String packageStore : marketPackages) {
			try {
				// A null result or an exception for this store only skips it; the loop moves on to
				// the next store.
				PackageInfo pi = PackageCompat.getPackageInfo(activity.getPackageManager(), packageStore, 0);
				if (pi != null) {
					// The first installed store whose launch does not throw wins; if none succeeds
					// the method returns false.
					if (openMarketApp(activity,packageName, packageStore, source)) {
						return true;
					}
				}
			} catch (Exception e) {
				LogUtils.logErrorThrowable("AppStoreIntentProvider", "open error", e);
			}
		}


		return false;
	}
}
