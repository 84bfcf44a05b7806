/*
 * Builds the header of an MM report message. Fixed fields (proto_ver 2, encrypt 0, source, cmd
 * "wy_log_flow_bat_mm", dev_type 1, os_type 2) are sent unchanged. The constructor fills network
 * type, local IP, device model, OS release and device id from the runtime at creation time. Gson
 * serializes the private fields by name, so renaming a field changes its JSON key. qua and
 * device_info stay empty unless the six-argument constructor is used.
 */
package com.qq.qcloud.statistics;

import com.qq.qcloud.AppContext;

public class StatisticsJsonProtoForMM$StatisticsReportHeaderForMM {
	private static final int PROTO_VERSION = 2;
	private static final int ENCRYPT = 0;
	private static final String SOURCE_DEFAULT = "velneliaAndroid";
	private static final String CMD_FOR_MM = "wy_log_flow_bat_mm";
	
	private int proto_ver = PROTO_VERSION;
	private int encrypt = ENCRYPT;
	private String source = SOURCE_DEFAULT;
	private String cmd = CMD_FOR_MM;
	private int dev_type = 1;
	private int os_type = 2;
	private int net_type = 0;		
	private String client_ip = "";
	private String dev_id = "";
	private String device = "";
	private String device_info = "";
	private String os_ver = "";
	private String release_version = "";
	private String build = "";
	private String qua = "";
	private long uin;
	private int msg_seq;
	
	
	
	/**
	 * msg_seq comes from the caller's shared counter, and this constructor reads every
	 * runtime-derived field once.
	 */
	public StatisticsJsonProtoForMM$StatisticsReportHeaderForMM(long uin, int msg_seq, String release_version, String build) {
		super();
		this.net_type = com.qq.qcloud.util.NetworkUtil.getNetTypeCode(AppContext
				.getInstance().getContext());
		this.client_ip = com.qq.qcloud.util.NetworkUtil.getLocalIpAddress();
		this.device = android.os.Build.MODEL;
		this.os_ver = android.os.Build.VERSION.RELEASE;
		this.dev_id = com.qq.qcloud.wt.net.DeviceNetworkUtil
				.getDeviceId(AppContext.getInstance().getContext());
		this.uin = uin;
		this.msg_seq = msg_seq;
		this.release_version = release_version;
		this.build = build;
	}

	public StatisticsJsonProtoForMM$StatisticsReportHeaderForMM(long uin, int msg_seq, String release_version, String build, String qua, String device_info) {
		this(uin, msg_seq, release_version, build);
		this.qua = qua;
		this.device_info = device_info;
	}

}
