/*
 * Mutable holder for one file-error report. send forwards its fields unchanged, in a fixed order,
 * to ReportManager.reportFileError.
 */
package com.qq.qcloud.report;

public class PullerReport {

    public String source;
    public long dataSize;
    public long dataCount;
    public long extraValue;
    public long startTime;
    public long elapsed;
    public int resultCode;
    public String message;
    public int subType;
    public String subject;

    public static PullerReport create() {
        return new PullerReport();
    }

    /**
     * Fills only source, result code, start time and message; for example, code 5 gives the
     * message "resultCode=5;". Subject, sizes, counts and elapsed stay 0 or null until the caller
     * sets them.
     */
    public static PullerReport createWithResult(int resultCode) {

        final PullerReport report = create();
        report.source = "velnelia.puller.source.9100";
        report.resultCode = resultCode;
        report.startTime = System.currentTimeMillis();
        report.message = "resultCode=" + resultCode + ";";

        return report;
    }

    public static void send(PullerReport report) {

        ReportManager.getInstance().reportFileError(report.source, report.resultCode,
                report.subject, report.subType, report.elapsed, report.startTime,
                report.dataSize, report.dataCount, report.extraValue, report.message);
    }
}
