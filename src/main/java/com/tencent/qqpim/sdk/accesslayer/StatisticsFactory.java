/*
 * Returns a new StatisticsUtilImpl on each call, exposed only as IStatisticsUtil.
 */
package com.tencent.qqpim.sdk.accesslayer;

import com.tencent.qqpim.sdk.accesslayer.interfaces.statistics.IStatisticsUtil;
import com.tencent.qqpim.sdk.tccsync.statistics.StatisticsUtilImpl;

public class StatisticsFactory {

	public static IStatisticsUtil getStatisticsUtil(){
		return new StatisticsUtilImpl();
	}
}
