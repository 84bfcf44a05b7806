// Stand-in for the billing SDK's (midas) report requests (no network here): the answer to a report request; subclasses say what each outcome does.
package report;

import java.util.HashMap;

public abstract class ReportBase {
    public final ReportConfig config;
    public final ReportStore reportStore;
    public final HashMap<String, ReportCallback> reportCallbacks;
    public final String logTag;

    public ReportBase(ReportConfig config, ReportStore reportStore,
                      HashMap<String, ReportCallback> reportCallbacks, String logTag) {
        this.config = config;
        this.reportStore = reportStore;
        this.reportCallbacks = reportCallbacks;
        this.logTag = logTag;
    }

    public abstract void onCancel(ReportCallback data);

    public abstract void onResponse(byte[] response, ReportCallback callback);

    public abstract void onError(byte[] response, int errorCode, long reportTime, ReportCallback callback);

    public abstract void onTimeout(ReportCallback data);
}
