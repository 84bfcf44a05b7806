/*
 * Handles the outcome of a report upload: a successful response writes a fixed "report ok" log
 * line, while cancel, error and timeout do nothing. The constructor just passes its settings on to
 * ReportBase.
 */
package zensara;

import com.tencent.midas.comm.APLog;

import java.util.HashMap;

import report.ReportBase;
import report.ReportCallback;
import report.ReportConfig;
import report.ReportStore;

public class DataReportAnswer extends ReportBase {
    public DataReportAnswer(ReportConfig config, ReportStore reportStore, HashMap<String, ReportCallback> reportCallbacks,
                            String logTag) {
        super(config, reportStore, reportCallbacks, logTag);
    }

    @Override
    public void onCancel(ReportCallback data) {

    }

    @Override
    public void onResponse(byte[] response, ReportCallback callback) {
        logReport(response, callback);
    }

    @Override
    public void onError(byte[] response, int errorCode, long reportTime, ReportCallback callback) {

    }

    @Override
    public void onTimeout(ReportCallback data) {

    }

    /**
     * Ignores the response bytes and the callback; only the fixed message is logged.
     */
    private void logReport(byte[] response, ReportCallback callback) {
        APLog.i("MidasPlugin.jar APDataReportAns", "report ok");
    }
}
