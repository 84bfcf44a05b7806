/*
 * Logs in with an A2 ticket instead of a password. doVerifyAccount packs the account, lc, imei and
 * the Base64-decoded ticket into a SyncLogin packet and posts it to the WUP server. handleResp
 * parses the reply, stores the login key and returns the server's result code unconverted. login
 * then records account type 6 and the key in the shared IAccountInfo when the code is 0 or 1003.
 * The default-account, saved-password, PIM-password and verification-code methods do nothing
 * beyond returning null, 0 or false.
 */
package com.tencent.qqpim.sdk.apps.account.qq;

import WUPSYNC.SyncLoginReq;
import WUPSYNC.SyncLoginResp;

import android.content.Context;

import com.qq.jce.wup.d;
import com.tencent.qqpim.sdk.accesslayer.AccountInfoFactory;
import com.tencent.qqpim.sdk.accesslayer.interfaces.IAccountInfo;
import com.tencent.qqpim.sdk.b.a.a_2;
import com.tencent.qqpim.sdk.core.config.ConfigDao;
import com.tencent.qqpim.sdk.interfaces.ILoginModel;
import com.tencent.qqpim.sdk.utils.QQPimUtils;
import com.tencent.qqpim.sdk.utils.log.Plog;
import com.tencent.qqpim.sdk.utils.net.QQPimHttpUtil;
import com.tencent.qqpim.sdk.utils.y;

import java.util.concurrent.atomic.AtomicInteger;

public class QQLoginModelA2 extends a_2 implements ILoginModel {

	private static final String TAG = "QQLoginModelA2";
	/**
	 * Set by handleResp: the server's key when the reply parses, null when the reply cannot be
	 * read.
	 */
	protected String loginKey = "";

	/**
	 * 阻止
	 * */
	private boolean userStopped = false;

	public static ILoginModel getInstance(Context context) {
		return new QQLoginModelA2(context);
	}

	public QQLoginModelA2(Context context) {
	}

	@Override
	public String getDefaultAccount() {
		return null;
	}

	@Override
	public void setDefaultAccount(String account) {
	}

	@Override
	public String getDefaultPWD() {

		return null;
	}

	@Override
	public void setDefaultPWD(String pwd) {

	}

	@Override
	public void addSavedAccount(String[] account, String[] pwd, int loginType) {

	}

	@Override
	public int getSavedAccount(String[] account, String[] pwd, int loginType) {

		return 0;
	}

	@Override
	public boolean getSavedLoginPWDFlag() {

		return false;
	}

	@Override
	public void setSavedLoginPWDFlag(boolean operation) {

	}

	@Override
	public String getLoginKey() {
		return loginKey;
	}

	@Override
	public String getVerifyImageURL() {
		return null;
	}

	@Override
	public int inputPimPassword(String sAccount, String sPasword) {

		return 0;
	}

	@Override
	public int inputVerifyCode(String sAccount, String strData) {

		return 0;
	}

	@Override
	public boolean isUserStopped() {
		return userStopped;
	}

	@Override
	public void stop() {
		this.userStopped = true;
	}

	@Override
	public int verifyAccount(String sAccount, String sPasword) {
		return doVerifyAccount(sAccount, sPasword);
	}

	/**
	 * Returns 201 when no request bytes were built, -100 on a non-200 status or an empty body, and
	 * otherwise whatever handleResp returns.
	 */
	private int doVerifyAccount(String sAccount, String sPasword) {

		userStopped = false;
		String lc_string = QQPimUtils.getLCString();
		String imei = QQPimUtils.getImei();
		// Account type 5 is sent to the server, while login records type 6 locally.
		byte[] data = constructAuthData(5, sAccount, lc_string, imei, sPasword);

		int result = 0;

		if (null == data) {
			Plog.e(TAG, "constructAuthData null == reqData");
			result = 201;
		} else {

			AtomicInteger nStatusCode = new AtomicInteger();
			byte[] recData = QQPimHttpUtil.sendHttpData(data, ConfigDao.getPOST_URL_WUP_SERVER(), nStatusCode);

			if (nStatusCode.get() == 200 && null != recData) {
				result = handleResp(recData);
			} else {
				Plog.e(TAG, "QQPimHttpUtil.sendHttpData recv err");
				result = -100;
			}
		}

		return result;
	}

	// sPasword 为 Base64 编码的 A2 票据
	private byte[] constructAuthData(int accType, String sAccount, String lc_string, String imei, String sPasword) {
		SyncLoginReq reqSync = new SyncLoginReq();

		reqSync.accountType = accType;
		reqSync.account = sAccount;
		reqSync.lc = lc_string;
		reqSync.imei = imei;
		reqSync.a2 = QQPimUtils.getBytesFromBase64Str(sPasword);

		// Packs the request as a wupsync SyncLogin call through the base class, then passes the
		// bytes through y.a before they are sent.
		d wup = getUniPacket("wupsync", "SyncLogin", reqSync);

		byte[] buff = wup.e();
		buff = y.a(buff);
		return buff;
	}

	private int handleResp(byte[] recData) {

		int wResultCode = 0;

		d wup = y.c(recData);
		if (null == wup) {

			wResultCode = -100;
		} else {
			SyncLoginResp respSync = null;
			try {
				respSync = wup.b(responeName, new SyncLoginResp());
			} catch (Exception e) {
				Plog.e(TAG, "handleResp(), " + e.toString());
				respSync = null;
			}
			if (null == respSync) {
				loginKey = null;
				Plog.e(TAG, "handleResp resp == null");
				// When the HTTP layer reports a refused connection, the result is -999 and the
				// flag is cleared so that the next failure is judged afresh; any other unreadable
				// reply gives -100.
				if (QQPimHttpUtil.isNetworkConnectRefuse()) {
					Plog.e(TAG, "isNetworkConnectRefuse is true");
					QQPimHttpUtil.setNetworkConnectRefuse(false);
					wResultCode = -999;
				} else {
					wResultCode = -100;
				}

			} else {
				loginKey = respSync.loginkey;
				// The raw server code is returned with no mapping, so login compares it directly
				// against 0 and 1003.
				wResultCode = respSync.result;
			}
		}

		return wResultCode;
	}

	@Override
	public int login(String sAccount, String sPasword) {
		int ret = doVerifyAccount(sAccount, sPasword);
		Plog.i(TAG, "doVerifyAccount " + ret);

		// Both 0 and 1003 count as success here; a null key leaves the key already held in
		// IAccountInfo in place.
		if (0 == ret || 1003 == ret) {
			IAccountInfo accountInfo = AccountInfoFactory.getAccountInfo();
			accountInfo.setAccountType(6);
			accountInfo.setAccount(sAccount);
			String loginKey = getLoginKey();
			if (loginKey != null) {
				accountInfo.setLoginKey(loginKey);
			}
		}
		return ret;
	}

}
