/*
 * Extends the MM request record with speed, file_size and file_name. Gson writes these alongside
 * the inherited fields, and a null file_name is left out by a default Gson instance.
 */
package com.qq.qcloud.statistics;

public class StatisticsJsonProtoForMM$StatisticsTransferReportItem extends StatisticsJsonProtoForMM$StatisticsBaseReportItem {
	private int speed = 0;
	private int file_size = 0;
	private String file_name = null;
	
	public StatisticsJsonProtoForMM$StatisticsTransferReportItem(String commandId, int resultCode, String optTime, int costTime,
			Integer req_size, Integer rsp_size, String detail, int speed, int file_size, String file_name) {
		super(commandId, resultCode, optTime, costTime, req_size, rsp_size, detail);
		this.speed = speed;
		this.file_size = file_size;
		this.file_name = file_name;
	}
}
