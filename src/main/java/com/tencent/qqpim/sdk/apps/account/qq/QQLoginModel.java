/*
 * Builds QQ account login requests for the login flow in QQLoginModelNewBase and keeps a default
 * account and an encoded password in ConfigDao. The base class calls getSyncLoginReq for both
 * password and verification-code logins, and the saved-account methods report that nothing is
 * saved.
 */
package com.tencent.qqpim.sdk.apps.account.qq;

import WUPSYNC.SyncLoginReq;

import android.content.Context;

import com.tencent.qqpim.sdk.core.config.ConfigDao;
import com.tencent.qqpim.sdk.interfaces.IConfigDao;
import com.tencent.qqpim.sdk.interfaces.ILoginModel;
import com.tencent.qqpim.sdk.libs.a_2;
import com.tencent.qqpim.sdk.utils.QQPimUtils;
import com.tencent.qqpim.sdk.utils.e;
import com.tencent.qqpim.sdk.utils.i;
import com.tencent.qqpim.sdk.utils.j;

/**
 * QQ登录模块;依赖于:ConfigDao
 *
 */
public class QQLoginModel extends QQLoginModelNewBase {

	private IConfigDao configDao = null;

	/**
	 * The super constructor calls getAccType and getAccountUtilsAccountType before configDao is
	 * set, so those overrides must not read fields of this class.
	 */
	public QQLoginModel(Context context) {
		super(context);

		configDao = ConfigDao.getInstance();

		if (null != context) {
			QQPimUtils.APPLICATION_CONTEXT = context.getApplicationContext();
		}

	}

	public static ILoginModel getInstance(Context context) {
		return new QQLoginModel(context);
	}

	@Override
	protected SyncLoginReq getSyncLoginReq(int accType, String loginName, String password, boolean isVerifyCode) {
		String lc_string = QQPimUtils.getLCString();
		String imei = QQPimUtils.getImei();

		SyncLoginReq reqSync = new SyncLoginReq();

		reqSync.accountType = accType;
		reqSync.account = loginName == null ? "" : loginName;
		reqSync.lc = lc_string == null ? "" : lc_string;
		reqSync.imei = imei == null ? "" : imei;
		reqSync.language = i.a();
		// sid is stored from the previous login response, so login must run before
		// inputVerifyCode; in this branch password carries the code and md5pwd stays unset.
		if (isVerifyCode) {
			// 验证码登录：password 参数携带验证码
			reqSync.verifycode = password == null ? "" : password;
			reqSync.sid = sid == null ? "" : sid;

		} else {
			String passEncryp = j.b(j.a(password));
			passEncryp = passEncryp == null ? "" : passEncryp;
			reqSync.md5pwd = passEncryp;
		}

		return reqSync;
	}

	@Override
	public String getDefaultAccount() {
		return configDao.getStringValue("DEFAULT_ACCOUNT", "");
	}

	@Override
	public String getDefaultPWD() {
		// Reverses setDefaultPWD: the Base64 text under the same key becomes bytes again and goes
		// to a_2.c with the same e.a() argument that setDefaultPWD passes to a_2.a.
		String strPWD = configDao.getStringValue("DO_TOTAL_TA", "");
		byte[] as = QQPimUtils.getBytesFromBase64Str(strPWD);
		return a_2.c(as, e.a());

	}

	@Override
	protected int getAccType() {
		return 1;
	}

	@Override
	protected int getAccountUtilsAccountType() {
		return 1;
	}

	@Override
	public void setDefaultAccount(String account) {
		configDao.setStringValue("DEFAULT_ACCOUNT", account);
	}

	@Override
	public void setDefaultPWD(String pwd) {
		byte[] bysEnc = a_2.a(pwd, e.a());
		String strEnc = QQPimUtils.getBase64Code(bysEnc);
		// If encoding yields null, nothing is written and any earlier value stays.
		if (null != configDao && null != strEnc) {
			configDao.setStringValue("DO_TOTAL_TA", strEnc);
		}
	}

	/**
	 * 去掉记住密码功能
	 */
	@Override
	public void addSavedAccount(String[] as, String[] as1, int i) {
		return;
	}

	/**
	 * 去掉记住密码功能
	 */
	@Override
	public int getSavedAccount(String[] ids, String[] names, int maxCount) {
		return 0;
	}

	/**
	 * 去掉记住密码功能
	 */
	@Override
	public boolean getSavedLoginPWDFlag() {
		return false;
	}

	/**
	 * 去掉记住密码功能
	 */
	@Override
	public void setSavedLoginPWDFlag(boolean operation) {
		return;
	}
}
