package com.qq.qcloud.report;

/**
 * Another name for com.qq.qcloud.stat.StatReporter, used by the group screens.
 */
public class ReportHelper extends com.qq.qcloud.stat.StatReporter {
}
