/*
 * Defines the integer result codes of a login attempt as interface constants, which are implicitly
 * public, static and final. Zero alone means success; the rest report failures or further steps
 * the login needs, such as image or SMS verification, a PIM password or a safe session.
 */
package com.tencent.qqpim.sdk.accesslayer.def;

public interface IAccountDef {
	int EM_LOGIN_RES_LOGIN_OK = 0;
	int EM_LOGIN_RES_NETWORK_FAIL = -100;
	int EM_LOGIN_RES_NETWORK_CONNECT_REFUSE = -999;
	int EM_LOGIN_RES_USER_STOP = -1000;
	int EM_LOGIN_RES_OTHER_FAIL = -101;

	/**
	 * Values are not declared in numeric order (37 sits before 32) and leave gaps, so compare
	 * against the named constants, never by range.
	 */
	int EM_LOGIN_RES_NUM_NOT_EXIST = 18;
	int EM_LOGIN_RES_WRONG_PASSWORD_AND_ALLOWED_IP = 19;
	int EM_LOGIN_RES_RESTRICTED_IP = 20;
	int EM_LOGIN_RES_WRONG_PASSWORD_AND_RESTRICTED_IP = 21;
	int EM_LOGIN_RES_ALERT_DNA = 37;
	int EM_LOGIN_RES_ACCOUNT_FROZEN = 32;
	int EM_LOGIN_RES_ACCOUNT_BLACKLISTED = 33;
	int EM_LOGIN_RES_FAIL = 201;
	int EM_LOGIN_RES_FREQ_LIMIT = 202;
	int EM_LOGIN_RES_WRONG_PASSWORD = 203;
	int EM_LOGIN_RES_WRONG_ID = 204;
	int EM_LOGIN_RES_WRONG_QQ_NUM = 205;
	int EM_LOGIN_RES_WRONG_SID = 206;
	int EM_LOGIN_RES_CLIENT_PARAM_ERROR = 207;
	int EM_LOGIN_RES_NOT_ALLOWED = 208;
	int EM_LOGIN_RES_WRONG_VERIFY_CODE = 209;
	int EM_LOGIN_RES_SYSTEM_MAINTENANCE = 254;
	int EM_LOGIN_RES_SYSTEM_ERROR = 255;
	int EM_LOGIN_RES_NOT_WHITELISTED = 1001;
	int EM_LOGIN_RES_SYNC_SERVER_LIMIT = 1002;
	int EM_LOGIN_RES_NEED_PIM_PASSWORD = 1003;
	int EM_LOGIN_RES_WRONG_PIM_PASSWORD = 1004;
	int EM_LOGIN_RES_ERROR_WITH_WORDING = -102;
	int EM_LOGIN_RES_NEED_VERIFY_IMAGE = 101;
	int EM_LOGIN_RES_NEED_VERIFY_SMS = 102;
	int EM_LOGIN_RES_SAFE_SESSION = 103;
	int EM_LOGIN_RES_LOGIN_FORBIDEN = 105;

	int EM_LOGIN_RES_SERVICE_BLOCK = 40;
	int EM_LOGIN_RES_SERVICE_MATURITY = 41;

}
