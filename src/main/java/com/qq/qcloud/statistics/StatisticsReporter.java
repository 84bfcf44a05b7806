package com.qq.qcloud.statistics;

/**
 * Another name for com.qq.qcloud.stat.StatisticsReporter.
 */
public class StatisticsReporter extends com.qq.qcloud.stat.StatisticsReporter {
}
