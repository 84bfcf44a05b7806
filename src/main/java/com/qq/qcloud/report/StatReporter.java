package com.qq.qcloud.report;

/**
 * Another name for com.qq.qcloud.stat.StatReporter.
 */
public class StatReporter extends com.qq.qcloud.stat.StatReporter {
}
