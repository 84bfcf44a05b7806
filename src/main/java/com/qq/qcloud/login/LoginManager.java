/*
 * Starts logins through the application's WnsLoginProxy (QQ authorization intent, WeChat code, the
 * saved current account, or a password digest and verify codes), always passing itself as the
 * result callback together with the one shared cancel flag. Results come back through onResult,
 * which fans them out to a snapshot of the registered listeners and then clears the local session
 * for a fixed set of failure codes. Logout tells the proxy to log the saved account out and can
 * blank the stored LoginInfo. The listener list is guarded by its own lock, the cancel flag is set
 * false at the start of each login, and lastPasswordDigest links login() to the later verify-code
 * calls.
 */
package com.qq.qcloud.login;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.activity.splash.SplashActivity;
import com.qq.qcloud.utils.ByteUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.wns.data.AccountInfo;

import app.login2.WnsLoginProxy;

import java.util.ArrayList;
import java.util.List;

import task.TaskRunner;

/**
 * 登录/注销管理
 */
public class LoginManager implements WnsLoginProxy.LoginCallback {

	/**
	 * Epoch milliseconds of the last fetch attempt in refreshWebKey; 0 forces the next call to
	 * fetch, and cleanUserLoginData sets it back to 0.
	 */
	public long lastWebKeyTime = 0;

	public final VelneliaApplication app;
	public final LoginInfoHelper loginInfoHelper;
	/**
	 * Every access synchronizes on the list itself; onResult works on a copy so callbacks run
	 * outside the lock and may add or remove listeners.
	 */
	public final List<LoginListener> listeners = new ArrayList<>();
    /**
     * One cancel flag shared by all login calls: each login entry point sets it false before
     * starting, and cancelLogin sets it true.
     */
    public final WnsLoginProxy.CancelFlag callback = new WnsLoginProxy.CancelFlag(false);

	/**
	 * When a result has retCode 2, onKeyReceived is called on every listener before onResult.
	 */
	public interface LoginListener {
		void onResult(WnsLoginProxy.LoginResult loginResult);
		void onKeyReceived(String account, byte[] msg);
	}

	public LoginManager() {
		this.app = VelneliaApplication.getInstance();
		this.loginInfoHelper = new LoginInfoHelper();
	}

	/**
	 * 判断当前用户指定Activity是否需要登录才能进入
	 * @param activity     指定的Activity，VelneliaRootActivity，SplashActivity，LoginActivity不需要登录
	 * @return             true，需要跳转到登录界面，否则false直接进入指定界面
	 */
	public static boolean needLoginFor(String activity) {
		// True only when all hold: the activity is none of the three entry screens, the login
		// check is enabled, and there is no user info; with the check disabled the result is false
		// for any activity.
		return !activity.equals(VelneliaRootActivity.class.getName()) && !activity.equals(SplashActivity.class.getName())
				&& !activity.equals(LoginActivity.class.getName())
				&& VelneliaApplication.getInstance().isLoginCheckEnabled()
				&& VelneliaApplication.getInstance().getUserInfo() == null;
	}

	/**
	 * 账户的 refresh token（保存在其 A2 票据中）
	 * @param account 帐号字符
	 * @return  refresh token，帐号为空或无票据时返回空串
	 */
	public static String formatAccount(String account) {
		// A null or empty account returns "" without asking the proxy.
		return TextUtils.isEmpty(account) ? "" : WnsLoginProxy.getRefreshToken(account);
	}

	@Override
	public void onResult(WnsLoginProxy.LoginResult loginResult) {
		// A null result notifies no listener and clears no session.
		if (loginResult == null) {
			return;
		}
		List<LoginListener> listenerCopy;
		synchronized (listeners) {
			listenerCopy = new ArrayList<>(listeners);
		}
		// With retCode 2 the pskey goes out first with a null account; through LoginCallback this
		// reaches onVerifyData with a null verify_session.
		if (loginResult.retCode == 2) {
			for (LoginListener callback: listenerCopy) {
				callback.onKeyReceived(null, loginResult.pskey);
			}
		}
		for (LoginListener callback: listenerCopy) {
			callback.onResult(loginResult);
		}
		//以下业务失败码需要清除本地登录会话
		if (loginResult.busiFailCode == 584
				|| loginResult.busiFailCode == 585
				|| loginResult.busiFailCode == 3
				|| loginResult.busiFailCode == 15
				|| loginResult.busiFailCode == 16) {
			VelneliaApplication.getInstance().clearLoginSession(app);
		}
	}

	public void addListener(LoginListener loginListener) {
		synchronized (listeners) {
			if (!listeners.contains(loginListener)) {
				listeners.add(loginListener);
			}
		}
	}

	/**
	 * 用QQ authorization授权结果登录
	 * @param intent authorization授权结果返回Intent
	 */
	public void loginByQQ(Intent intent) throws IllegalArgumentException, IllegalStateException {
		WnsLoginProxy loginProxy = app.getWnsLoginProxy();
		// The service is checked before the intent, so with the service down even a null intent
		// raises IllegalStateException.
		if (!loginProxy.isServiceAvailable()) {
			throw new IllegalStateException("WNS Service doesn't work.");
		}
		if (intent == null) {
			throw new IllegalArgumentException("authQQ code is invalid");
		}
        // Reset the flag and proxy state, then begin the login; the outcome arrives later through
        // onResult.
        callback.setCancelled(false);
		loginProxy.resetLoginState();
		loginProxy.beginLogin();
		loginProxy.loginWithIntent(intent, this, callback);
	}

	/**
	 * 用微信 authorization授权Code登录
	 * @param authCode 微信 authorization查询成功返回的Code
	 */
	public void loginByWeChat(String authCode) throws IllegalArgumentException, IllegalStateException {
		WnsLoginProxy loginProxy = app.getWnsLoginProxy();
		if (!loginProxy.isServiceAvailable()) {
			throw new IllegalStateException("WNS Service doesn't work.");
		}
		// Null or empty codes are rejected before any proxy state is touched.
		if (TextUtils.isEmpty(authCode)) {
			throw new IllegalArgumentException("authWeChat code is invalid");
		}
        callback.setCancelled(false);
		loginProxy.resetLoginState();
		loginProxy.beginLogin();
		loginProxy.loginByWeChat(authCode, this, callback);
	}

	/**
	 * 用本地保存的登录信息自动登录
	 */
	public void autoLogin() {
		WnsLoginProxy loginProxy = app.getWnsLoginProxy();
		AccountInfo accountInfo = WnsLoginProxy.getCurrentAccount();
		// Without a current account nothing happens: no login starts and no listener is notified.
		if (accountInfo != null) {
            callback.setCancelled(false);
			String lastAccount = accountInfo.l();
			LogUtils.logDebug("LoginManager", "lastAccount=" + lastAccount
					+ ", loginType=" + accountInfo.j());
			loginProxy.prepareAutoLogin(lastAccount);
			loginProxy.beginLogin();
			// 非纯数字帐号视为微信帐号
			boolean isWxAuto = !TextUtils.isDigitsOnly(lastAccount);
			loginProxy.login(accountInfo, this, callback, isWxAuto);
		}
	}

	/**
	 * 取消登录
	 */
	public void cancelLogin() {
        // Only sets the flag; proxy state is not reset and listeners are not called.
        callback.setCancelled(true);
	}

	/**
	 * 用户退出登录
	 * @param omitLastAccount 是否清除本地保存的账号及自动登录标志
	 */
	public void logout(boolean omitLastAccount) {
		// Logout through this method always resets the WNS login state.
		cleanUserLoginData(omitLastAccount, true);
	}

    /**
     * 用户退出登录
     * @param omitLastAccount 是否清除本地保存的账号及自动登录标志
     * @param cancelAutoLogin 是否重置WNS登录状态
     */
    public void logoutWithOptions(boolean omitLastAccount, boolean cancelAutoLogin) {
        cleanUserLoginData(omitLastAccount, cancelAutoLogin);
    }

    /**
     * 清除本地用户登录数据
     */
    public final void cleanUserLoginData(boolean omitLastAccount, boolean cancelAutoLogin) {
		// Zeroing this makes the next refreshWebKey fetch regardless of the hour window.
		lastWebKeyTime = 0;
        LoginInfoHelper.LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            WnsLoginProxy loginProxy = app.getWnsLoginProxy();
            // The proxy logout runs whether or not the saved account is kept.
            loginProxy.logoutAccount(loginInfo.getAccount());
			if(cancelAutoLogin) {
				loginProxy.resetLoginState();
			}
            if (omitLastAccount) {
                // Only an empty account together with the enable flag off keeps autoLogin
                // from picking this account up again.
                loginInfo.setAccount("");
                loginInfo.setEnable(false);
                getLoginInfoHelper().saveLoginInfo(loginInfo);
				LogUtils.logDebug("LoginManager", "cleanUserLoginDataInner ok");
            } else {
				// With omitLastAccount false the saved LoginInfo stays unchanged; only a debug
				// line is written.
				LogUtils.logDebug("LoginManager", "cleanUserLoginDataInner failed");
            }
        } else {
        	// Without saved login info the proxy is not called at all, so resetLoginState is
        	// skipped even when cancelAutoLogin is true.
        	LogUtils.logWarn("LoginManager", "local user login data not found");
        }
    }

	public LoginInfoHelper.LoginInfo newLoginInfo() {
		return new LoginInfoHelper.LoginInfo();
	}

	public LoginInfoHelper.LoginInfo getLoginInfo() {
		return getLoginInfoHelper().getLastLoginInfo();
	}

	public LoginInfoHelper getLoginInfoHelper() {
		return loginInfoHelper;
	}

	/**
	 * 更新stWebKey，距上次更新不足一小时且已有stWebKey时不更新。
	 */
	public void refreshWebKey() {
		// The work runs as a TaskRunner task, so this method returns at once.
		VelneliaApplication.getInstance().getTaskRunner().submit(new TaskRunner.Task<Object>() {
			@Override
			public Object run(TaskRunner.TaskContext context) {
				LoginInfoHelper.LoginInfo info = getLoginInfo();
				// Fetch when there is no info, no key, or an hour has passed: a key fetched 30
				// minutes ago is kept, one fetched 61 minutes ago is refetched.
				if (info == null || info.getStWebKey() == null || 
						System.currentTimeMillis() - lastWebKeyTime >= DateUtils.HOUR_IN_MILLIS) {
					byte[] stWebKey = app.getWnsLoginProxy().fetchWebKey(app.getLoginToken());
					if (stWebKey != null) {
						// Info is read again after the fetch; if none exists the new key is
						// dropped.
						LoginInfoHelper.LoginInfo info1 = getLoginInfo();
						if (info1 != null) {
							info1.setStWebKey(stWebKey);
						}
					}
					
					// Set even when the fetch returned null; a missing key still triggers a fetch
					// next time through the null check above.
					lastWebKeyTime = System.currentTimeMillis();
					LogUtils.logDebug("LoginManager","update stWebKey.");
				} else {
					LogUtils.logInfo("LoginManager","stWebKey is valid!");
				}
				return null;
			}});
	}

	/**
	 * 用户通过密码登录，异步调用
	 * @param isFirstLogin 是否首次登录
	 * @param passwordSend 字符串密码
	 */
	public void loginWithPassword(boolean isFirstLogin, String passwordSend) {
        // Does not call prepareAutoLogin or beginLogin itself; login and the verify-code methods
        // do that first.
        callback.setCancelled(false);
		app.getWnsLoginProxy().loginWithPassword(isFirstLogin, passwordSend, this, callback);
	}

	/**
	 * 移除登录回调接口
	 * @param loginListener
	 */
	public void removeListener(LoginListener loginListener) {
		synchronized (listeners) {
			// Null or unregistered listeners are ignored.
			if (loginListener != null && listeners.contains(loginListener)) {
				listeners.remove(loginListener);
			}
		}
	}

	/**
	 * 判断用户是否已经登陆
	 * @return 如果未登陆, true
	 */
	public boolean needsLogin() {
		LoginInfoHelper.LoginInfo loginInfo = getLoginInfo();
		// Counts as logged out when there is no info, the uin is 0, or the enable flag is off, as
		// cleanUserLoginData sets it when omitLastAccount is true.
		return loginInfo == null || loginInfo.getUin() == 0 || !loginInfo.isEnable();
	}

	public boolean isLoggedIn() {
		return !needsLogin();
	}

	/**
	 * 历史登录账号，从最早到最近
	 */
	public ArrayList<String> getAccountList() {
		// Returns a new list, so changes by the caller do not reach the helper's map.
		return new ArrayList<String>(loginInfoHelper.mHistoryMap.keySet());
	}

	/**
	 * 账号密码登录，异步调用；结果经由LoginCallback回调
	 * @param account 账号
	 * @param passwordMd5 密码的md5
	 */
	public void login(String account, byte[] passwordMd5) {
		// The hex digest is kept so refreshVerifyCode can resend it and LoginCallback can copy it
		// into LoginResult.password.
		lastPasswordDigest = ByteUtils.toHex(passwordMd5);
		app.getWnsLoginProxy().prepareAutoLogin(account);
		app.getWnsLoginProxy().beginLogin();
		loginWithPassword(true, lastPasswordDigest);
	}

	/**
	 * 换一张验证码：重新发起该账号的登录，服务器再下发验证码
	 */
	public void refreshVerifyCode(String account) {
		app.getWnsLoginProxy().prepareAutoLogin(account);
		// Reuses the digest from the last login call with isFirstLogin false; before any login
		// call it is null.
		loginWithPassword(false, lastPasswordDigest);
	}

	/**
	 * 提交验证码，继续该账号的登录
	 */
	public void submitVerifyCode(String account, String verifyCode) {
		app.getWnsLoginProxy().prepareAutoLogin(account);
		// The verify code goes in the password argument, with isFirstLogin false.
		loginWithPassword(false, verifyCode);
	}

	/** 最近一次账号密码登录所用密码的md5（十六进制） */
	private String lastPasswordDigest;

	/**
	 * 账号密码登录的结果
	 */
	public static class LoginResult {
		public String account;
		public long uin;
		public int ret;
		public int retSub;
		public String errMsg;
		public String password;
		public String nickName;
		public byte[] signature;
		public byte[] signatureKey;
		public byte[] sessionKey;
		public byte[] accessToken;
		public byte[] refreshToken;
		public byte[] webKey;
		public byte[] cookieKey;
	}

	/**
	 * 账号密码登录的回调：onVerifyData带来验证码图片，onLoginResult带来结果
	 */
	public abstract static class LoginCallback implements LoginListener {

		public abstract void onLoginResult(LoginResult result);

		public abstract void onVerifyData(String verify_session, byte[] pic_data);

		@Override
		public void onResult(WnsLoginProxy.LoginResult loginResult) {
			// The password digest is read from the application's LoginManager, not from whichever
			// manager invoked this listener.
			LoginManager manager = VelneliaApplication.getInstance().getLoginManager();
			LoginResult result = new LoginResult();
			result.account = loginResult.account;
			result.uin = loginResult.uin;
			result.ret = loginResult.retCode;
			result.retSub = loginResult.busiFailCode;
			result.errMsg = loginResult.busiFailMsg;
			result.password = manager.lastPasswordDigest;
			// Ticket fields map as st to signature, stKey to signatureKey, sKey to sessionKey, a2
			// to accessToken, d2 to refreshToken, ticketData to webKey and d2Key to cookieKey.
			result.signature = loginResult.st;
			result.signatureKey = loginResult.stKey;
			result.sessionKey = loginResult.sKey;
			result.accessToken = loginResult.a2;
			result.refreshToken = loginResult.d2;
			result.webKey = loginResult.ticketData;
			result.cookieKey = loginResult.d2Key;
			onLoginResult(result);
		}

		@Override
		public void onKeyReceived(String account, byte[] msg) {
			onVerifyData(account, msg);
		}
	}
}
