/*
 * Holds one MM request record that Gson serializes into the report body, and the field names
 * become the JSON keys. Fields a constructor does not set keep their defaults of empty strings and
 * zeros. Every constructor except the no-argument one reads net_type from the live network.
 */
package com.qq.qcloud.statistics;

import com.qq.qcloud.AppContext;

public class StatisticsJsonProtoForMM$StatisticsBaseReportItem {
	public String command_id = "";
	public int result_code = 0;
	public String opt_time = "";
	public int cost_time = 0;
	public int net_type = 0;
	public Integer req_size = 0;
	public Integer rsp_size = 0;
	public String detail = "";
	
	public StatisticsJsonProtoForMM$StatisticsBaseReportItem() {}

	public StatisticsJsonProtoForMM$StatisticsBaseReportItem(String commandId, int resultCode, String optTime, int costTime) {
		this.command_id = commandId;
		this.result_code = resultCode;
		this.opt_time = optTime;
		this.cost_time = costTime;
		// The network type is captured when the item is created, not when it is uploaded.
		this.net_type = com.qq.qcloud.util.NetworkUtil
				.getNetTypeCode(AppContext.getInstance().getContext());
	}
	
	public StatisticsJsonProtoForMM$StatisticsBaseReportItem(String commandId, int resultCode, String optTime, int costTime,
			Integer req_size, Integer rsp_size, String detail) {
		this(commandId, resultCode, optTime, costTime);
		this.req_size = req_size;
		this.rsp_size = rsp_size;
		this.detail = detail;
	}
}
