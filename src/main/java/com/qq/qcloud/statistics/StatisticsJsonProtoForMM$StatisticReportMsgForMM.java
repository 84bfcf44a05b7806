/*
 * Top-level MM report message. Gson writes its two fields under the keys req_header and req_body,
 * as assembled by StatisticsDatas.buildRequestJsonData.
 */
package com.qq.qcloud.statistics;

public class StatisticsJsonProtoForMM$StatisticReportMsgForMM {
	private StatisticsJsonProtoForMM$StatisticsReportHeaderForMM req_header;
	private StatisticsJsonProtoForMM$StatisticsReportBodyForMM req_body;

	public StatisticsJsonProtoForMM$StatisticReportMsgForMM(StatisticsJsonProtoForMM$StatisticsReportHeaderForMM req_header,
			StatisticsJsonProtoForMM$StatisticsReportBodyForMM req_body) {
		super();
		this.req_header = req_header;
		this.req_body = req_body;
	}
}
