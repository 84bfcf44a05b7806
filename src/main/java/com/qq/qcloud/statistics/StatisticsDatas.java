/*
 * Records statistics in local storage and turns stored items into JSON report messages. Each
 * insert overload wraps its arguments in a report item, classifies it as quality or op by its op
 * code, and hands it to StatisticsDataDAO. MM request items have their own insert, read and delete
 * methods. Callers read buffered items as LinkedHashMaps keyed by Long ids, serialize a list with
 * one of the build methods, and pass ids to the delete methods. Every build call takes the next
 * mMsg_seq value, and all but the MM builder first refresh the network and device header fields.
 */
package com.qq.qcloud.statistics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.helper.ClientInfoHelper;
import com.qq.qcloud.ps.core.DeviceHelper;
import com.qq.qcloud.wt.config.ConfigManager;
import com.qq.qcloud.wt.net.WifiApHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.LoggerFactory;

public class StatisticsDatas {
	private static final String TAG = "StatisticsDatas";

	/**
	 * Every storage access goes through this DAO, which is created once in the constructor.
	 */
	private StatisticsDataDAO mDbHelper;
	/**
	 * All four message builders share this counter. It is post-incremented, so the first message
	 * from an instance carries 0.
	 */
	private int mMsg_seq = 0;

	/**
	 * net_type, client_ip and dev_id are overwritten by updateHeaderInf before each op or
	 * device-info header is built.
	 */
	private int net_type = 0;
	private String client_ip ;
	private String velneliaVersion ;
	private String dev_id ;
	private AppContext appContext ;
	
	/**
	 * In a new object appContext is still null here, so the singleton is always fetched. The
	 * context argument is used only for the DAO.
	 */
	public StatisticsDatas(Context context) {
		if (appContext == null)
			 appContext = AppContext.getInstance() ;
		velneliaVersion = ClientInfoHelper.getInstance(appContext).getVersionName();
		mDbHelper = new StatisticsDataDAO(context);
	}

	public synchronized void insertStatistics(int op, int subop, int rst, int serviceId, String fileType, Integer fileNum, Long fileSize, String apMac, Integer speed, String fileName, 
			Integer netType){
		StatisticsJsonProto$StatisticsReportItem item = new StatisticsJsonProto$StatisticsReportItem(op, subop, rst, serviceId, fileType, fileNum, fileSize, apMac, speed, fileName, netType); 
		// Example: op 7003 is in the quality list, so its row gets type 1 (TYPE_QUALITY); op 100
		// is not, so it gets type 2 (TYPE_OP).
		int type = isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP;
		mDbHelper.insertOpItem(item, type);
	}
	
	public synchronized void insertStatistics(int op, int subop, int rst, String fileType, Integer fileNum, Long fileSize, String apMac, Integer speed, String fileName, 
			Integer netType){
		StatisticsJsonProto$StatisticsReportItem item = new StatisticsJsonProto$StatisticsReportItem(op, subop, rst, fileType, fileNum, fileSize, apMac, speed, fileName, netType); 
		int type = isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP;
		mDbHelper.insertOpItem(item, type);
	}
	
	public synchronized void insertStatistics(int op, int subop, int rst){
		StatisticsJsonProto$StatisticsReportItem item = new StatisticsJsonProto$StatisticsReportItem(op, subop, rst); 
		int type = isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP;
		mDbHelper.insertOpItem(item,type);
	}
	
	public synchronized void insertStatistics(int op, int subop, int rst, int serviceId){
		StatisticsJsonProto$StatisticsReportItem item = new StatisticsJsonProto$StatisticsReportItem(op, subop, rst, serviceId); 
		int type = isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP;
		mDbHelper.insertOpItem(item,type);
	}
	
	public synchronized void insertStatistics(int op, int subop, int rst, String extString1, String extString2){
		StatisticsJsonProto$StatisticsReportItem item = new StatisticsJsonProto$StatisticsReportItem(op, subop, rst, extString1, extString2); 
		int type = isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP;
		mDbHelper.insertOpItem(item,type);
	}
	
	private void insertOneItem(StatisticsJsonProto$StatisticsReportItem item){
		int type = isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP;
		mDbHelper.insertOpItem(item,type);
	}
	
	/**
	 * A null list throws in the loop before anything is stored. An empty list stores nothing and
	 * logs total:0.
	 */
	public synchronized void insertStatistics(List<StatisticsJsonProto$StatisticsReportItem> items) {

		for (StatisticsJsonProto$StatisticsReportItem item : items) {
			int type = (isQualityStatForKey(item.op) ? StatisticsDataDbHelper.TYPE_QUALITY : StatisticsDataDbHelper.TYPE_OP);
			mDbHelper.insertOpItem(item,type);
		}
		String errorInfo = "upload fail write back data,total:"
				+ items.size();
		LoggerFactory.getLogger(TAG).trace(errorInfo);
	}

	/**
	 * The map is keyed by Long ids, the same type deleteOpItems takes.
	 */
	public LinkedHashMap<Long, StatisticsJsonProto$StatisticsReportItem> getStatisticsOp() {
		return mDbHelper.getOpItems(StatisticsDataDbHelper.TYPE_OP);
	}

	public synchronized LinkedHashMap<Long, StatisticsJsonProto$StatisticsReportItem> getStatisticsQuality() {
		return mDbHelper.getOpItems(StatisticsDataDbHelper.TYPE_QUALITY);
	}

	public void deleteOpItems(Collection<Long> ids) {
		mDbHelper.deleteOpItems(ids);
	}

	/**
	 * This fixed list of op codes (7001 to 7008, 7501, 7502 and 39999) counts as quality
	 * statistics, and every other code counts as op. Editing the list affects only rows inserted
	 * afterwards.
	 */
	private boolean isQualityStatForKey(int op){
		boolean rtn = false;
		switch (op) {
		case 7001:
		case 7002:
		case 7003:
		case 7004:
		case 7005:
		case 7006:
		case 7007:
		case 7008:		
		case 7501:		
		case 7502:		
		case 39999:
			rtn = true;
			break;
		default:
			break;
		}
		return rtn;
	}
	
	/**
	 * Builds a "wy_log_devinfo" message from the wifi name, push id, phone number, client info,
	 * location string and device identifiers. push_type and device_push are 1 when the feature is
	 * supported or enabled and 2 otherwise. The literal 1 passed before device_push is the same on
	 * every call.
	 */
	public String getDeviceInfJsonData(int flow) {
		String wifi_name = getWifiName();
		
		String push_id = ConfigManager.getInstance().getPushId() ;
		String tel = getMyPhoneNumber();
		String client_info = ClientInfoHelper.getClientInfo(appContext.getContext());
		String gps_info = getLocationInf();
		String device_type = android.os.Build.MODEL;
		String device_id = com.qq.qcloud.wt.net.DeviceNetworkUtil.getDeviceId(appContext.getContext());
		int push_type = DeviceHelper.isPushSupported(appContext)?1:2 ;
		int device_push = ConfigManager.getInstance().isDevicePushEnabled()?1:2 ;
		// This must run before the header is built, so that net_type, dev_id and client_ip are
		// current.
		updateHeaderInf();
		StatisticsJsonProto$DeviceInfBody body = new StatisticsJsonProto$DeviceInfBody(wifi_name,
				push_id, tel, client_info, gps_info, device_type, device_id,
				push_type, 1, device_push);
		StatisticsJsonProto$StatisticsReportHeader header = new StatisticsJsonProto$StatisticsReportHeader(net_type,
				dev_id, velneliaVersion, client_ip, appContext.getUin(),"wy_log_devinfo",mMsg_seq++,flow);
		StatisticsJsonProto$DeviceInfMsgData deviceInf = new StatisticsJsonProto$DeviceInfMsgData(
				header, body);
		Gson gson = new GsonBuilder().create();
		return gson.toJson(deviceInf);
	}

	
	/**
	 * Differs from buildErrorJsonData only in the cmd string, "wy_log_flow_bat" here and
	 * "wy_log_flow_bat_svr" there.
	 */
	public String buildOpJsonData(List<StatisticsJsonProto$StatisticsReportItem> items, int flow) {
		updateHeaderInf();
		StatisticsJsonProto$StatisticsReportHeader header = new StatisticsJsonProto$StatisticsReportHeader(net_type,
				dev_id, velneliaVersion, client_ip, appContext.getUin(), "wy_log_flow_bat",mMsg_seq++,flow);
		StatisticsJsonProto$StatisticsReportMsgData reportMsg = new StatisticsJsonProto$StatisticsReportMsgData(header,
				new StatisticsJsonProto$StatisticsReportBody(items));
		Gson gson = new GsonBuilder().create();
		return gson.toJson(reportMsg);
	}

	public String buildErrorJsonData(List<StatisticsJsonProto$StatisticsReportItem> items, int flow) {
		updateHeaderInf();
		StatisticsJsonProto$StatisticsReportHeader header = new StatisticsJsonProto$StatisticsReportHeader(net_type,
				dev_id, velneliaVersion, client_ip, appContext.getUin(), "wy_log_flow_bat_svr",mMsg_seq++,flow);
		StatisticsJsonProto$StatisticsReportMsgData reportMsg = new StatisticsJsonProto$StatisticsReportMsgData(header,
				new StatisticsJsonProto$StatisticsReportBody(items));
		Gson gson = new GsonBuilder().create();
		return gson.toJson(reportMsg);
	}
	
	/**
	 * Refreshes the three shared header fields from the live device and network state. Callers
	 * must invoke it right before constructing a header.
	 */
	private void updateHeaderInf(){
		dev_id = com.qq.qcloud.wt.net.DeviceNetworkUtil
				.getDeviceId(appContext.getContext());

		client_ip = com.qq.qcloud.util.NetworkUtil.getLocalIpAddress();
		// map the device network type to the report's net_type code
		switch (com.qq.qcloud.util.NetworkUtil.getNetworkType(appContext.getContext())) {
		// Network type 1 and any unlisted value both give net_type 3. Only 2 and 3 are remapped,
		// to 1 and 2.
		case 1:
			net_type = 3;
			break;
		case 2:
			net_type = 1;
			break;
		case 3:
			net_type = 2;
			break;
		default:
			net_type = 3;
			break;
		}
	}
	/**
	 * When the device is a hotspot, returns the hotspot SSID, and falls back to WifiApHelper if
	 * DeviceNetworkUtil returns null. Otherwise returns the connected wifi SSID from
	 * DeviceNetworkUtil.
	 */
	private String getWifiName() {
		// wifi名
		String wifi_name = "";
		if (com.qq.qcloud.wt.net.DeviceNetworkUtil.isWifiApEnabled(appContext.getContext())) {
			wifi_name = com.qq.qcloud.wt.net.DeviceNetworkUtil
					.getWifiApSsid(appContext.getContext());
			if (wifi_name == null) {

				wifi_name = WifiApHelper.getApName(appContext
						.getContext());
			}
		} else {
			wifi_name = com.qq.qcloud.wt.net.DeviceNetworkUtil
					.getWifiSsid(appContext.getContext());
		}
		return wifi_name;
	}

	/**
	 * Returns "latitude:longitude" with each part cut to at most 15 characters, or the exact
	 * string "unkown" when no fix is available. Example: the 17-character latitude string
	 * "22.54309612345679" becomes "22.543096123456".
	 */
	private String getLocationInf() {
		final int SEGMENT = 15;
		LocationManager lm = (LocationManager) appContext.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location;
		try {
			// The passive provider returns only a cached fix and starts no new request. A missing
			// permission is caught and handled the same as having no location.
			location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		} catch (SecurityException e) {
			LoggerFactory.getLogger(TAG).warn("can't get user's location!");
			location = null;
		}
		String latitude = "";
		String longitude = "";
		if (location != null) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}
		int segment_lan = latitude.length() > SEGMENT ? SEGMENT : latitude
				.length();
		int segment_long = longitude.length() > SEGMENT ? SEGMENT : longitude
				.length();
		return location == null || latitude.equals("") || longitude.equals("") ? "unkown"
				:latitude.substring(0, segment_lan) +":"+
				longitude.substring(0, segment_long);
	}
	
	private String getMyPhoneNumber() {
		String phoneNumber = "";
		TelephonyManager telephonyManager = (TelephonyManager) appContext
				.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		 telephonyManager.getSimSerialNumber();
		phoneNumber =  telephonyManager.getLine1Number();
		return phoneNumber;
	}
	
	/**
	 * The item reads net_type from NetworkUtil when it is created. It is then stored through
	 * insertMMItem without the quality/op classification.
	 */
	public synchronized void insertStatistics(String commandId, int resultCode, String optTime, int costTime){
		StatisticsJsonProtoForMM$StatisticsBaseReportItem item = new StatisticsJsonProtoForMM$StatisticsBaseReportItem(commandId, resultCode, optTime, costTime);
		mDbHelper.insertMMItem(item);
		LoggerFactory.getLogger(TAG).trace("insert one statistic data for MM");
	}
	
	/**
	 * A null list throws before anything is stored. An empty list stores nothing and logs total:0.
	 */
	public synchronized void insertRequestStatistics(List<StatisticsJsonProtoForMM$StatisticsBaseReportItem> items){
		for(StatisticsJsonProtoForMM$StatisticsBaseReportItem item : items){
			mDbHelper.insertMMItem(item);
		}
		String errorInfo = "upload request data fail write back data, total:" + items.size();
		LoggerFactory.getLogger(TAG).trace(errorInfo);
	}
	
	@SuppressWarnings("unused")
	private void insertOnMMItem(StatisticsJsonProtoForMM$StatisticsBaseReportItem item){
		mDbHelper.insertMMItem(item);
	}
	
	public synchronized LinkedHashMap<Long, StatisticsJsonProtoForMM$StatisticsBaseReportItem> getRequestReportItems(){
		return mDbHelper.getMMItems();
	}
	
	/**
	 * Takes Long ids of the same type that getRequestReportItems uses as map keys.
	 */
	public void deleteMMItems(Collection<Long> ids){
		mDbHelper.deleteMMItems(ids);
	}
	
	/**
	 * release_version is "Android_" plus the version name, and build is the version code as text.
	 * For example, name 3.1 and code 45 give "Android_3.1" and "45". This builder skips
	 * updateHeaderInf, because the MM header reads the network state itself.
	 */
	public synchronized String buildRequestJsonData(List<StatisticsJsonProtoForMM$StatisticsBaseReportItem> items){
		int versionNo = ClientInfoHelper.getInstance(appContext).getVersionCode();
		StatisticsJsonProtoForMM$StatisticsReportHeaderForMM header = new StatisticsJsonProtoForMM$StatisticsReportHeaderForMM(appContext.getUin(),
				mMsg_seq++, "Android_" + velneliaVersion, "" + versionNo);
		StatisticsJsonProtoForMM$StatisticReportMsgForMM reportMsg = new StatisticsJsonProtoForMM$StatisticReportMsgForMM(header, new StatisticsJsonProtoForMM$StatisticsReportBodyForMM(items));
		Gson gson = new GsonBuilder().create();
		return gson.toJson(reportMsg);
	}
	
}
