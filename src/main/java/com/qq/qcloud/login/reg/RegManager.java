/*
 * Wraps the shared sign-in SDK helper for the phone sign-up steps. Each public step method turns
 * its text arguments into UTF-8 bytes, fires the matching SDK request and returns at once. The SDK
 * answers later through the listener, which posts each answer to the main thread and hands it to
 * whatever RegCallback is set at that moment. A request the SDK does not send is reported the same
 * way, as a posted onRegError. Answers that arrive while no callback is set are dropped.
 */
package com.qq.qcloud.login.reg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;

import app.login.WtloginHolder;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;

/**
 * 手机号注册流程：查询手机号的帐号状态、下发短信、校验短信验证码、设置密码领取号码。每一步通过
 * 登录SDK发出，结果在主线程回调给当前界面设置的 RegCallback；没能发出的请求以 onRegError 回调。
 */
public class RegManager {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** The app id the sign-in SDK knows this app by (as in LoginActivity's quick sign-in). */
	private static final long APP_ID = 549000910L;

	private final WtloginHelper helper;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RegCallback callback;

	public RegManager(Context context) {
		// The listener field is initialised before this constructor body runs, so a non-null
		// listener is installed. Every SDK answer reaches this instance through it.
		helper = WtloginHolder.getWtloginHelper(context);
		helper.SetListener(listener);
	}

	public void setRegCallback(RegCallback callback) {
		this.callback = callback;
	}

	/**
	 * Another name for setRegCallback.
	 */
	public void setCallback(RegCallback callback) {
		setRegCallback(callback);
	}

	/** Asks whether the phone number already has an account; answers onRegQueryAccount. */
	public void queryAccount(String mobile, int regType) {
		checkSent(helper.RegQueryAccount(regType, bytes(mobile), APP_ID));
	}

	/** Has the server send the verification message; answers onRegCheckDownloadMsg or onRegCheckUploadMsg. */
	public void submitMobile(String mobile, String appName, String appVersion, int country, int language, int type) {
		checkSent(helper.RegSubmitMobile(bytes(mobile), bytes(appName), bytes(appVersion), country, language, type));
	}

	/** Checks the code from the message; answers onRegSubmitCheckMsg. */
	public void submitCheckMsg(String code) {
		checkSent(helper.RegSubmitMsgChk(bytes(code)));
	}

	/** Sends the message again; answers onRegQueryClientSendedMsgStatus. */
	public void resendCheckMsg() {
		checkSent(helper.RegQueryClientSentMsgStatus());
	}

	/** Sets the password and takes the account; answers onRegGetAccount. */
	public void submitPassword(String code, String nick, String password, int regType) {
		checkSent(helper.RegGetAccount(bytes(code), bytes(nick), bytes(password), regType));
	}

	/**
	 * A nonzero return means the SDK did not send the request, so no listener answer will follow.
	 * The error is posted rather than called directly, so the screen hears it on the main thread
	 * and only after the step method returns, the same as a real answer.
	 */
	private void checkSent(final int ret) {
		if (ret != 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onRegError(ret);
					}
				}
			});
		}
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	private static byte[] bytes(String s) {
		// Null becomes an empty array, so the SDK always receives an array.
		return s == null ? new byte[0] : s.getBytes(UTF8);
	}

	private static String text(byte[] b) {
		// Null becomes an empty string, so callbacks never get null text.
		return b == null ? "" : new String(b, UTF8);
	}

	/**
	 * The SDK calls these methods on its own thread, and each one posts its values to the main
	 * thread. Most answers drop their msg bytes. Only the two message checks and the URL check
	 * decode their byte arrays to text.
	 */
	private final WtloginListener listener = new WtloginListener() {
		@Override
		public void OnRegQueryAccount(final int ret, byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					// The callback is read when the runnable runs, not when the answer came in. If
					// the callback is replaced or cleared in between, the new callback gets the
					// answer, or no one does.
					if (callback != null) callback.onRegQueryAccount(ret);
				}
			});
		}

		@Override
		public void OnRegSubmitMsgChk(final int ret, byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onRegSubmitCheckMsg(ret);
				}
			});
		}

		@Override
		public void OnRegQueryClientSentMsgStatus(final int ret, final int nextCheckTime, final int totalTimeOver, byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					// nextCheckTime and totalTimeOver pass through unchanged from the SDK.
					if (callback != null) callback.onRegQueryClientSendedMsgStatus(ret, nextCheckTime, totalTimeOver);
				}
			});
		}

		@Override
		public void OnRegGetAccount(final int ret, final long uin, byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onRegGetAccount(ret, uin);
				}
			});
		}

		@Override
		public void OnRegError(final int ret, byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onRegError(ret);
				}
			});
		}

		@Override
		public void OnRegCheckDownloadMsg(final int ret, byte[] mobile, final byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onRegCheckDownloadMsg(ret, text(msg));
				}
			});
		}

		@Override
		public void OnRegCheckUploadMsg(final byte[] mobile, final byte[] msg) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onRegCheckUploadMsg(text(mobile), text(msg));
				}
			});
		}

		@Override
		public void OnRegCheckValidUrl(final byte[] url) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) callback.onRegCheckValidUrl(text(url));
				}
			});
		}
	};

	/**
	 * 注册各步骤的结果；界面只覆盖自己关心的步骤。
	 */
	public static abstract class RegCallback {
		/**
		 * Every step has an empty default, so an answer for a step the screen does not override is
		 * ignored.
		 */
		public void onRegQueryAccount(int ret) {
		}

		public void onRegSubmitCheckMsg(int ret) {
		}

		public void onRegQueryClientSendedMsgStatus(int ret, int nextCheckTime, int totalTimeOver) {
		}

		public void onRegGetAccount(int ret, long uin) {
		}

		public void onRegError(int ret) {
		}

		public void onRegCheckDownloadMsg(int ret, String msg) {
		}

		public void onRegCheckUploadMsg(String mobile, String msg) {
		}

		public void onRegCheckValidUrl(String url) {
		}
	}
}
