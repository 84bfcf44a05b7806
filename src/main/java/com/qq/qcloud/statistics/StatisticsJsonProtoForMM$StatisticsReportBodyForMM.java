/*
 * Wraps the MM item list so the JSON body carries it under the key log_data.
 */
package com.qq.qcloud.statistics;

import java.util.List;

public class StatisticsJsonProtoForMM$StatisticsReportBodyForMM {
	private List<StatisticsJsonProtoForMM$StatisticsBaseReportItem> log_data;

	public StatisticsJsonProtoForMM$StatisticsReportBodyForMM(List<StatisticsJsonProtoForMM$StatisticsBaseReportItem> log_data) {
		super();
		this.log_data = log_data;
	}
	
}
