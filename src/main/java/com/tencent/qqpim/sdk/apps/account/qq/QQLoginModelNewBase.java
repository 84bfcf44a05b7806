/*
 * Runs the shared QQ login flow. A subclass supplies the account types and the SyncLoginReq, and
 * this class packs the request into a wupsync SyncLogin packet, posts it to the WUP server,
 * decodes the reply and maps the server result to account codes. handleLoginResp keeps the login
 * key, verification image URL and sid from each reply. inputVerifyCode resends through the same
 * path with the code, so a login is expected before it. inputPimPassword follows the same
 * send-and-parse pattern with a CheckPimPwd request, and stop() sets a cancel flag that is checked
 * once the HTTP call returns.
 */
package com.tencent.qqpim.sdk.apps.account.qq;

import WUPSYNC.CheckPimPwdReq;
import WUPSYNC.CheckPimPwdResp;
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
import com.tencent.qqpim.sdk.utils.j;
import com.tencent.qqpim.sdk.utils.log.Plog;
import com.tencent.qqpim.sdk.utils.net.QQPimHttpUtil;
import com.tencent.qqpim.sdk.utils.y;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QQLoginModelNewBase extends a_2 implements ILoginModel {
	/**
	 * Set only when a server result falls to the default branch with a non-empty message; it keeps
	 * that text until a later call overwrites it.
	 */
	protected String mExtMsg = "";
	private static final String TAG = "QQLoginModelNewBase";
	private String loginKey = "";
	protected String sid;
	private String verifyCodeImageUrl;
	/**
	 * Cleared at the start of each request, so a stop() before the call is ignored; a stop()
	 * during the blocking send makes the call return -1000 and drop the reply.
	 */
	private boolean isUserCancel;
	protected int mAccType;
	protected int mAccountUtilsAccountType;

	/**
	 * Subclass overrides run here before the subclass's own fields are initialised, so they must
	 * return values that need no instance state.
	 */
	public QQLoginModelNewBase(Context context) {
		mAccType = getAccType();
		mAccountUtilsAccountType = getAccountUtilsAccountType();
	}

	/**
	 * 子类必须实现，指定登录请求使用的账号类型
	 */
	protected abstract int getAccType();

	/**
	 * 用于在AccountInfoFactory中的accType 使用，子类必须实现
	 */
	protected abstract int getAccountUtilsAccountType();

	/**
	 * 子类实现不同的登录鉴权
	 * 
	 * @param accType
	 * @param loginName
	 * @param textViewPasssword
	 * @param isVerifyCode
	 * @return
	 */
	protected abstract SyncLoginReq getSyncLoginReq(int accType, String loginName, String textViewPasssword,
			boolean isVerifyCode);

	public String getExtMsg() {
		return mExtMsg;
	}

	@Override
	public String getLoginKey() {
		return loginKey;
	}

	@Override
	public String getVerifyImageURL() {
		return verifyCodeImageUrl;
	}

	@Override
	public int inputPimPassword(String account, String pimPwd) {

		int nResult = 0;
		isUserCancel = false;

		String sAccount = account;
		String sPasword = pimPwd;

		String lc_string = QQPimUtils.getLCString();
		String imei = QQPimUtils.getImei();
		// Returns 201 if no request was built, -1000 if stopped during the send, -100 on a non-200
		// status or an empty body, and otherwise the mapped server code.
		byte[] data = constructPimPwd(sAccount, lc_string, imei, sPasword);
		if (null == data) {
			Plog.e(TAG, "constructAuthData null == reqData");
			nResult = 201;
		} else {
			AtomicInteger nStatusCode = new AtomicInteger();
			byte[] recData = QQPimHttpUtil.sendHttpData(data, ConfigDao.getPOST_URL_WUP_SERVER(), nStatusCode);
			if (isUserStopped()) {
				return -1000;
			}

			if (nStatusCode.get() == 200 && null != recData) {
				nResult = handleCheckPimResp(recData);
			} else {
				Plog.e(TAG, "QQPimHttpUtil.sendHttpData recv err");
				nResult = -100;
			}
		}

		return nResult;
	}

	private byte[] constructPimPwd(String sAccount, String lc_string, String imei, String sPasword) {

		CheckPimPwdReq reqCheckPimPwdReq = new CheckPimPwdReq();

		reqCheckPimPwdReq.account = sAccount;
		reqCheckPimPwdReq.lc = lc_string;
		reqCheckPimPwdReq.imei = imei;
		// The PIM password goes through the same j.a then j.b steps that QQLoginModel applies to a
		// normal password.
		String passEncryp = j.b(j.a(sPasword));
		reqCheckPimPwdReq.md5pimpwd = passEncryp;

		d wup = getUniPacket("wupsync", "CheckPimPwd", reqCheckPimPwdReq);
		byte[] buff = wup.e();
		// The packet bytes pass through libs.a_2 with its own a() argument before sending, the
		// same step that constructAuthData uses.
		buff = com.tencent.qqpim.sdk.libs.a_2.a(buff, com.tencent.qqpim.sdk.libs.a_2.a());
		return buff;
	}

	private int handleCheckPimResp(byte[] recData) {

		int wResultCode = 0;

		d wup = y.c(recData);
		if (null == wup) {

			wResultCode = -100;
		} else {
			CheckPimPwdResp checkPimPwdResp = null;
			try {
				checkPimPwdResp = wup.b(responeName, new CheckPimPwdResp());
			} catch (Exception e) {
				Plog.e(TAG, "handleResp(), " + e.toString());
				checkPimPwdResp = null;
			}
			if (null == checkPimPwdResp) {
				Plog.e(TAG, "handleCheckPimResp resp == null");
				wResultCode = -100;
			} else {
				// Only a successful check replaces the login key, and the key is also written
				// straight to IAccountInfo here, since inputPimPassword has no wrapper that copies
				// it later.
				if (checkPimPwdResp.result == 0) {
					loginKey = checkPimPwdResp.loginkey;
					IAccountInfo accountInfo = AccountInfoFactory.getAccountInfo();
					accountInfo.setLoginKey(checkPimPwdResp.loginkey);
				}

				wResultCode = RESULT_TYPE_convert_IAccountDef(checkPimPwdResp.result, checkPimPwdResp.extmsg);
			}
		}

		return wResultCode;

	}

	@Override
	public int inputVerifyCode(String account, String verifyCode) {
		return login(account, verifyCode, true);
	}

	@Override
	public boolean isUserStopped() {
		return isUserCancel;
	}

	@Override
	public int login(String account, String password) {
		return login(account, password, false);
	}

	@Override
	public void stop() {
		Plog.i(TAG, "stop");
		isUserCancel = true;
	}

	@Override
	public int verifyAccount(String account, String password) {

		return doVerifyAccount(account, password, false);
	}

	private int doVerifyAccount(String sAccount, String sPasword, boolean isVerifyCode) {
		isUserCancel = false;

		// The subclass builds the request; a null request makes constructAuthData return null and
		// the result 201.
		SyncLoginReq syncLoginReq = getSyncLoginReq(mAccType, sAccount, sPasword, isVerifyCode);

		int result = 0;

		byte[] data = constructAuthData(syncLoginReq);

		if (null == data) {
			Plog.e(TAG, "constructAuthData null == reqData");
			result = 201;
		} else {

			AtomicInteger nStatusCode = new AtomicInteger();
			byte[] recData = QQPimHttpUtil.sendHttpData(data, ConfigDao.getPOST_URL_WUP_SERVER(), nStatusCode);

			if (isUserStopped()) {
				return -1000;
			}

			if (nStatusCode.get() == 200 && null != recData) {
				result = handleLoginResp(recData);
			} else {
				Plog.e(TAG, "QQPimHttpUtil.sendHttpData recv err");
				result = -100;
			}
		}

		return result;
	}

	/**
	 * Codes 0 and 1003 both record the account in IAccountInfo with the type from
	 * getAccountUtilsAccountType; a null key leaves any stored key in place.
	 */
	private int login(String sAccount, String sPasword, boolean isVerifyCode) {
		int ret = doVerifyAccount(sAccount, sPasword, isVerifyCode);
		Plog.i(TAG, "doVerifyAccount " + ret);

		if (0 == ret || 1003 == ret) {
			IAccountInfo accountInfo = AccountInfoFactory.getAccountInfo();
			accountInfo.setAccountType(mAccountUtilsAccountType); // 子类实现修改此类型
			accountInfo.setAccount(sAccount);
			String loginKey = getLoginKey();
			if (loginKey != null) {
				accountInfo.setLoginKey(loginKey);
			}
		}
		return ret;
	}

	private byte[] constructAuthData(SyncLoginReq reqSync) {
		if (null == reqSync) {
			return null;
		}

		d wup = getUniPacket("wupsync", "SyncLogin", reqSync);

		byte[] buff = wup.e();
		buff = com.tencent.qqpim.sdk.libs.a_2.a(buff, com.tencent.qqpim.sdk.libs.a_2.a());
		return buff;
	}

	private int handleLoginResp(byte[] recData) {

		int wResultCode = 0;

		d wup = y.c(recData);
		// An unreadable or undecodable reply clears loginKey; a refused connection gives -999 and
		// resets the flag, and anything else gives -100.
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
				if (QQPimHttpUtil.isNetworkConnectRefuse()) {
					Plog.e(TAG, "isNetworkConnectRefuse is true");
					QQPimHttpUtil.setNetworkConnectRefuse(false);
					wResultCode = -999;
				} else {
					wResultCode = -100;
				}

			} else {
				// These are replaced on every parsed reply, even one with a non-zero result, so
				// sid and the image URL come from the latest response.
				loginKey = respSync.loginkey;

				// 验证码图片地址
				verifyCodeImageUrl = respSync.picurl;
				sid = respSync.sid;
				Plog.i(TAG, "handleLoginResp() verifyCodeImageUrl = " + verifyCodeImageUrl + " sid = " + sid);
				wResultCode = RESULT_TYPE_convert_IAccountDef(respSync.result, respSync.extmsg);
			}
		}

		return wResultCode;
	}

	// 将服务器返回码转换为 IAccountDef 错误码
	protected int RESULT_TYPE_convert_IAccountDef(int RESULT_TYPE, String extmsg) {
		int retValue = -101;
		switch (RESULT_TYPE) {
		case 0:
			retValue = 0;
			break;
		case 6:
			retValue = 209;
			break;
		case 5:
			retValue = 254;
			break;
		case 400:
			retValue = 207;
			break;
		case 200:
		case 255:
			retValue = 255;
			break;
		case 203:
			retValue = 203;
			break;
		case 101:
			retValue = 101;
			break;
		case 102:
		case 1003:
			retValue = 1003;
			break;
		case 107:
		case 1004:
			retValue = 1004;
			break;

		default:
			if (extmsg != null && extmsg.length() > 0) {
				mExtMsg = extmsg;
				retValue = -102;
			}
			break;
		}
		Plog.i(TAG, "RESULT_TYPE = " + RESULT_TYPE + ", accountDef = " + retValue);
		return retValue;
	}
}
