/*
 * Authenticates the current account with the server and records the outcome in flags held by a
 * lazily created singleton. getUserIdentity builds device info and merges an identity request (id
 * 20) with a server-config request (id 21) into one body, which it posts over HTTP. The reply is
 * split by request id: the config part saves the returned server list, and the identity part feeds
 * DynamicKey and sets the flags. Server or local codes pass through handleMsgReturn to become the
 * small int returned to the caller, except 8 and 9, which are returned directly. Each call clears
 * the flags first, and so does reset.
 */
package com.tencent.qqpim.sdk.apps;

import WUPSYNC.AccInfo;
import WUPSYNC.DevInf;
import WUPSYNC.GetAccServerConfigResp;
import WUPSYNC.GetUserIdentityReq;
import WUPSYNC.GetUserIdentityResp;
import WUPSYNC.IpAndPort;

import android.os.Message;
import android.text.TextUtils;

import com.qq.jce.wup.d;
import com.tencent.qqpim.sdk.accesslayer.AccountInfoFactory;
import com.tencent.qqpim.sdk.common.DynamicKey;
import com.tencent.qqpim.sdk.core.config.ConfigDao;
import com.tencent.qqpim.sdk.sync.a.a.a.NetTypeHelper;
import com.tencent.qqpim.sdk.sync.datasync.dhw.AccServerConfig;
import com.tencent.qqpim.sdk.utils.ByteArrayUtils;
import com.tencent.qqpim.sdk.utils.QQPimUtils;
import com.tencent.qqpim.sdk.utils.WupUtils;
import com.tencent.qqpim.sdk.utils.log.Plog;
import com.tencent.qqpim.sdk.utils.net.QQPimHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 *	鉴权接口
 * 
 *
 */
public class GetUserIdentityProcessor {
	private static final String TAG = "GetUserIdentityProcessor";

	private boolean mHasPimPwd = false;		// 标识是否有通讯录保险箱密码
	private boolean mNeedCheckPim = false;	// 标识需要进行通讯录保险箱验证
	private boolean mIsDeivceLimit = false;	// 表示是否超过设备数限制
	private boolean mIsLoginKeyVaild = false;	// 表示loginkey是否有效

	private static final String WUP_SYNC = "wupsync";
	private static final String FUNCTION_GET_USER_ID = "GetUserIdentity";
	private static final String REQ = "req";
	private static final String RESP = "resp";

	/**
	 * These ids tag the two merged sub-requests so that handleTwoRespReturnInt can tell their
	 * replies apart by pack id.
	 */
	private static final int REQID_GetUserIdentity = 20;
	private static final int REQID_GetAccServerConfig = 21;
	
	/**
	 * volatile is needed for the double-checked locking in getSingleInstance, so other threads
	 * never see a partly built instance.
	 */
	private static volatile GetUserIdentityProcessor instance;

	private GetUserIdentityProcessor() {
	}

	/**
	 * 构造信息报文
	 * */
	private byte[] constructRequestData(AccInfo accInfo, DevInf devInfo) {
		GetUserIdentityReq req = new GetUserIdentityReq();
		req.userInfo = accInfo;
		req.devInfo = devInfo;
		req.r1 = DynamicKey.generateR1();

		d wupPacket = new d();
		wupPacket.a("UTF-8");
		wupPacket.a(REQID_GetUserIdentity);
		wupPacket.d(WUP_SYNC);
		wupPacket.e(FUNCTION_GET_USER_ID);
		wupPacket.a(REQ, req);
		// Returns the packet bytes without WupUtils.encode, because constructTwoRequestData passes
		// them to WupUtils.merge together with the config request.
		return wupPacket.e();
	}

	/**
	 * 构造请求报文
	 * */
	private byte[] constructTwoRequestData(AccInfo accInfo, DevInf devInfo) {
		// The config request reuses devInfo.imsi and devInfo.nettype, so both sub-requests
		// describe the same device.
		return WupUtils.merge(constructRequestData(accInfo, devInfo),
              WupRequestBuilder.build(WUP_SYNC, REQID_GetAccServerConfig, devInfo.imsi, devInfo.nettype, accInfo, false));
	}

	public static GetUserIdentityProcessor getSingleInstance() {
		if (instance == null) {
			synchronized (GetUserIdentityProcessor.class) {
				if (instance == null) {
					instance = new GetUserIdentityProcessor();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 处理AccountServer配置信息反馈
	 * 
	 * @param resp 反馈
	 * */
	private void handleAccServerConfigResp(GetAccServerConfigResp resp) {
		// A null reply leaves the previously saved server list untouched.
		if (null == resp) {
			return;
		}
		Plog.e(TAG, "handleAccServerConfigResp ret:" + resp.result);
		if (resp.result == 0) {
			AccServerConfig acc = new AccServerConfig();
			// Null entries and entries with an empty ip are skipped; saveList still runs if none
			// were added.
			for (IpAndPort ipAndPort : (ArrayList<IpAndPort>) resp.accServerList) {
				if (ipAndPort != null && !TextUtils.isEmpty(ipAndPort.ip)) {
					acc.addSrv(ipAndPort.ip, ipAndPort.port);
				}
			}
			acc.saveList();
		}
	}

	/**
	 * 处理鉴权https回报
	 * */
	private int handleIdentityRespReturnInt(GetUserIdentityResp resp) {
		if (null == resp) {
			Plog.e(TAG, "handleIdentityResp resp null");
			return 8;
		} else {
			// r2 and t3 go to DynamicKey before the result is checked, so the keys are updated
			// even when the result is an error code.
			DynamicKey.decryptR2(resp.r2);
			DynamicKey.decryptT3(resp.t3);

			mHasPimPwd = resp.hasPimPwd;
			mNeedCheckPim = resp.needCheckPim;
			// Set for any decoded reply; handleMsgReturn clears it again for codes 1 and 2.
			mIsLoginKeyVaild = true;
			Message msg = new Message();
			msg.what = resp.result;
			// A success reply that left T3 empty is handled like 602, so the caller gets 5.
			if (msg.what == 0 && ByteArrayUtils.isEmpty(DynamicKey.getT3())) {
				msg.what = 602;
			}
			Plog.i(TAG, "getUserIdentity msg.what " + msg.what);
			return handleMsgReturn(msg.what);
		}
	}

	/**
	 *处理信息传送反馈
	 * */
	private final int handleMsgReturn(int what) {
		int rs = 0;
		Plog.i(TAG, "handleMsgReturn() msg.what = " + what);
		// Example: server code 4 returns 1 and sets mIsDeivceLimit, code 1 or 2 returns 2 and
		// clears key validity, and an unlisted code such as 7 returns 6.
		switch (what) {
		case 0:
			mIsDeivceLimit = false;
			rs = 0;
			mIsLoginKeyVaild = true;
			break;
		case 5:
			rs = 3;
			break;
		case 3:
			rs = 4;
			break;
		case 601:
			rs = 7;
			break;
		case 602:
			rs = 5;
			break;
		case 4:
			// 超过限制
			mIsDeivceLimit = true;
			rs = 1;
			break;
		case 1:
		case 2:
			mIsLoginKeyVaild = false;
			rs = 2;
			break;
		default:
			rs = 6;
			break;
		}
		return rs;
	}

	/**
	 * 处理所有packet
	 * */
	@SuppressWarnings("rawtypes")
	private int handleTwoRespReturnInt(List packs) {
		if (packs == null || packs.size() <= 0) {
			Plog.e(TAG, "handleTwoResp(): packs empty");
			return 8;
		}
		int result;
		GetUserIdentityResp IdentityResp = null;
		GetAccServerConfigResp serverConfigResp = null;
		// Null entries and packs with any other id are skipped; if no id-20 pack decodes,
		// IdentityResp stays null and the result is 8 even when the config part was handled.
		for (Object objPack : packs) {
			if (null == objPack) {
				continue;
			}

			d pack = (d) objPack;

			int requestId = pack.f();

			if (REQID_GetUserIdentity == requestId) { // 身份认证
				try {
					IdentityResp = pack.b(RESP, new GetUserIdentityResp());
				} catch (Exception e) {
					Plog.e(TAG, "getResp(), " + e.toString());
				}
			} else if (REQID_GetAccServerConfig == requestId) { // 获取服务器列表
				try {
					serverConfigResp = pack.b(RESP, new GetAccServerConfigResp());
				} catch (Exception e) {
					Plog.e(TAG, "getResp(), " + e.toString());
					serverConfigResp = null;
				}
				// Called even when decoding failed, in which case it returns at once on the null.
				handleAccServerConfigResp(serverConfigResp);
			}
		}

		result = handleIdentityRespReturnInt(IdentityResp);
		return result;
	}

	/**
	 *发起请求
	 * */
	public int getUserIdentity() {
		String strImei = QQPimUtils.getImei();
		// Returns 9 before the flags are cleared, so flags from an earlier call survive an empty
		// IMEI.
		if ((strImei == null) || (strImei.length() == 0)) {
			return 9;
		}
		
		// Cleared before the network call so that a failed request cannot leave the flags from an
		// earlier success.
		mIsLoginKeyVaild = false;
		mHasPimPwd = false;
		mNeedCheckPim = false;
		mIsDeivceLimit = false;
		
		DevInf devInf = this.constructDevInf(strImei);
		Plog.i(TAG, "getUserIdentity():imei = " + devInf.imei);

		AccInfo userInfo = AccountInfoFactory.getAccountInfo().getAccInfo();

		byte[] data = constructTwoRequestData(userInfo, devInf);
		if (null == data) {
			Plog.e(TAG, "getUserIdentity null == data");
			return handleMsgReturn(601);
		} else {
			AtomicInteger resCode = new AtomicInteger();
			byte[] rsp = QQPimHttpUtil.sendHttpData(data, ConfigDao.getPOST_URL_WUP_SERVER(), resCode);
			if (200 == resCode.get() && rsp != null) {
				List<?> packs = WupUtils.decodeList(rsp);
				return handleTwoRespReturnInt(packs);
			} else {
				Plog.i(TAG, "getUserIdentity recv err");
				return handleMsgReturn(602);
			}
		}
	}
	
	/**
	 * Of these fields, only imsi and nettype also feed the config request built in
	 * constructTwoRequestData.
	 */
	private DevInf constructDevInf(String strImei) {
		DevInf devInf = new DevInf();
		devInf.imei = strImei;
		devInf.imsi = QQPimUtils.getImsi();
		devInf.manufactor = QQPimUtils.getManufaturer();
		devInf.model = QQPimUtils.getModel();
		devInf.system = QQPimUtils.getSDKVersionStr();
		devInf.sdkVersion = 90;
		devInf.nettype = NetTypeHelper.getNetType();
		devInf.product = 1;
		devInf.platform = 2;

		return devInf;
	}

	public boolean isDeivceLimit() {
		return mIsDeivceLimit;
	}

	public boolean isHasPimPwd() {
		return mHasPimPwd;
	}

	public boolean isLoginKeyVaild() {
		return mIsLoginKeyVaild;
	}

	public boolean isNeedCheckPim() {
		return mNeedCheckPim;
	}
	
	/**
	 * 重置标志
	 * 
	 */
	public void reset() {
		mHasPimPwd = false;
		mNeedCheckPim = false;
		mIsDeivceLimit = false;
		mIsLoginKeyVaild = false;
	}

	public void setDeviceLimit(boolean isDeivceLimit) {
		mIsDeivceLimit = isDeivceLimit;
	}

	public void setNeedCheckPim(boolean needCheckPim) {
		this.mNeedCheckPim = needCheckPim;
	}

}
