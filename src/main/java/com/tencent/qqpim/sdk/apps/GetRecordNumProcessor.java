/*
 * Asks the server how many records of data type 1 it holds and caches the answer in static fields
 * that every instance and caller share. getRecordNumOfContact builds a request from the account
 * info and IMEI, posts it over HTTP and decodes the reply. It then reports an outcome code to the
 * observer in Message arg1, with what set to 1. The static getters expose the last cached counters
 * and support URL.
 */
package com.tencent.qqpim.sdk.apps;

import WUPSYNC.AccInfo;
import WUPSYNC.DBStatus;
import WUPSYNC.GetRecordNumReq;
import WUPSYNC.GetRecordNumResp;

import android.os.Message;

import com.qq.jce.wup.d;
import com.tencent.qqpim.sdk.accesslayer.AccountInfoFactory;
import com.tencent.qqpim.sdk.accesslayer.interfaces.IGetRecordNumObserver;
import com.tencent.qqpim.sdk.core.config.ConfigDao;
import com.tencent.qqpim.sdk.utils.QQPimUtils;
import com.tencent.qqpim.sdk.utils.WupUtils;
import com.tencent.qqpim.sdk.utils.log.Plog;
import com.tencent.qqpim.sdk.utils.net.QQPimHttpUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 查询服务器当前通讯录记录数目
 * 
 *
 */
public class GetRecordNumProcessor {
	private static final String TAG = "GetRecordNumProcessor";
	
	private IGetRecordNumObserver mObserver;
	
	private static final String FUNCTION_GET_RECORD_NUM = "GetRecordNum";
	private static final String WUP_SYNC = "wupsync";
	private static final String REQ = "req";
	private static final String RESP = "resp";
	
	/**
	 * Overwritten by every reply that decodes, whatever its result code.
	 */
	private static String mSurrpotURL = null;
	/**
	 * All four counters start at -1 and keep their last values until a decoded reply carries a
	 * status entry of type 1.
	 */
	private static int mServerContactNum = -1;
	private static int mServerAddCount = -1;
	private static int mServerMdfCount = -1;
	private static int mServerDelCount = -1;
	
	private GetRecordNumProcessor() {
	}
	
	public GetRecordNumProcessor(IGetRecordNumObserver observer) {
		mObserver = observer;
	}
	
	/**
	 * 构造信息报文
	 * */
	private byte[] constructRequestData(AccInfo accInfo, String strImei, ArrayList lstReq) {
		GetRecordNumReq req = new GetRecordNumReq();
		req.userInfo = accInfo;
		req.imei = strImei;
		req.platform = 2;
		req.needGetNumList = lstReq;
		d wupPacket = new d();
		wupPacket.a("UTF-8");
		wupPacket.a(1);
		wupPacket.d(WUP_SYNC);
		wupPacket.e(FUNCTION_GET_RECORD_NUM);
		wupPacket.a(REQ, req);

		return WupUtils.encode(wupPacket.e());
	}
	
	public static int getServerAddCount() {
		return mServerAddCount;
	}

	public static int getServerContactNum() {
		return mServerContactNum;
	}

	public static int getServerDelCount() {
		return mServerDelCount;
	}
	
	public static int getServerMdfCount() {
		return mServerMdfCount;
	}

	public static String getSurrpotURL() {
		return mSurrpotURL;
	}

	/**
	 * Only the total can be set from outside; the add, modify and delete counters change only
	 * through a decoded reply.
	 */
	public static void setServerContactNum(int serverContactNum) {
		mServerContactNum = serverContactNum;
	}

	/**
	 * 请求获取服务器当前联系人记录数目
	 * */
	public void getRecordNumOfContact() {
		String imei = QQPimUtils.getImei();
		Plog.i(TAG,"getRecordNumOfContact():imei = " + imei);
		
		// On every path arg1 ends up as one of three things: 601 if encoding gave null, 602 if the
		// HTTP status is not 200, the body is null or decoding fails, or otherwise the server's
		// result.
		Message msg = new Message();
		msg.what = 1;

		ArrayList<Integer> lstReq = new ArrayList<Integer>();
		lstReq.add(1); // 1是联系人
		AccInfo userInfo = AccountInfoFactory.getAccountInfo().getAccInfo();

		byte[] data = constructRequestData(userInfo, imei, lstReq);

		if (null == data) {
			Plog.e(TAG, "getCloudData null == data");
			msg.arg1 = 601;
		} else {
			AtomicInteger resCode = new AtomicInteger();
			byte[] rsp = QQPimHttpUtil.sendHttpData(data, ConfigDao.getPOST_URL_WUP_SERVER(), resCode);
			if (resCode.get() == 200 && rsp != null) {
				GetRecordNumResp resp = (GetRecordNumResp) WupUtils.decode(rsp, RESP, new GetRecordNumResp());
				if (null == resp) {
					msg.arg1 = 602;
				} else {
					msg.arg1 = resp.result;
					mSurrpotURL = resp.supportURL;
					if (resp.serverStat != null) {
						// Entries of other types are ignored, and if several have type 1 the last
						// one wins.
						for(DBStatus dbStatus : (ArrayList<DBStatus>) resp.serverStat) {
							if (dbStatus.dataType == 1) {
								mServerContactNum = dbStatus.totalCount;
								mServerAddCount = dbStatus.addCount;
								mServerMdfCount = dbStatus.mdfCount;
								mServerDelCount = dbStatus.delCount;
							}
						}
					}
				}
				Plog.i(TAG, "mMsg.arg1 " + msg.arg1);
			} else {
				Plog.i(TAG, "getCloudData recv err");
				msg.arg1 = 602;
			}
		}
		
		// The observer is called on failure paths as well as on success.
		if (mObserver != null) {
			mObserver.getRecordNumFinished(msg);
		}
	}
}
