package com.qq.qcloud.report;

/**
 * Another name for com.qq.qcloud.stat.StatisticsReporter.
 */
public class StatisticsReporter extends com.qq.qcloud.stat.StatisticsReporter {
}
