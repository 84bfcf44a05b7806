/*
 * Every constructor chains down to the three-int one, so op, subop and rst are always set. The
 * boxed fields stay null unless a constructor assigns them.
 */
package com.qq.qcloud.statistics;

/**
 * One operation or quality record of the statistics report. Field names are the JSON keys and
 * match the statistics_tb column names; a field that is not set is sent as null.
 */
public class StatisticsJsonProto$StatisticsReportItem {
	public int op;
	public int subop;
	public int rst;
	/**
	 * Boxed types let an unset value be null instead of 0, so it is sent as null.
	 */
	public Integer service_id;
	public String file_type;
	public Integer file_num;
	public Long file_size;
	public String ap_mac;
	public Integer speed;
	public String file_name;
	public String extString1;
	public String extString2;
	public Integer net_type;

	public StatisticsJsonProto$StatisticsReportItem(int op, int subop, int rst) {
		this.op = op;
		this.subop = subop;
		this.rst = rst;
	}

	/**
	 * The int serviceId is autoboxed into service_id; all other optional fields stay null.
	 */
	public StatisticsJsonProto$StatisticsReportItem(int op, int subop, int rst, int serviceId) {
		this(op, subop, rst);
		this.service_id = serviceId;
	}

	/**
	 * Only the two extension strings are set here; the file and network fields stay null.
	 */
	public StatisticsJsonProto$StatisticsReportItem(int op, int subop, int rst, String extString1, String extString2) {
		this(op, subop, rst);
		this.extString1 = extString1;
		this.extString2 = extString2;
	}

	public StatisticsJsonProto$StatisticsReportItem(int op, int subop, int rst, String fileType, Integer fileNum,
			Long fileSize, String apMac, Integer speed, String fileName, Integer netType) {
		this(op, subop, rst);
		this.file_type = fileType;
		this.file_num = fileNum;
		this.file_size = fileSize;
		this.ap_mac = apMac;
		this.speed = speed;
		this.file_name = fileName;
		this.net_type = netType;
	}

	/**
	 * Chains to the file constructor first and then sets service_id, so every field of the other
	 * full constructor is filled as well.
	 */
	public StatisticsJsonProto$StatisticsReportItem(int op, int subop, int rst, int serviceId, String fileType,
			Integer fileNum, Long fileSize, String apMac, Integer speed, String fileName, Integer netType) {
		this(op, subop, rst, fileType, fileNum, fileSize, apMac, speed, fileName, netType);
		this.service_id = serviceId;
	}
}
