/*
 * Holds only a log tag; the MM message types are separate classes in this package.
 */
package com.qq.qcloud.statistics;

public class StatisticsJsonProtoForMM {
	public static final String TAG = "StatisticsJsonProtoForMM";

}
