// Stand-in for the splash ad SDK's report dispatcher: there is no report server here, so its reporter drops every request.
package dispatch;

import report.ReportRequest;

public final class ReportDispatcher {
    public interface Reporter {
        void report(ReportRequest request);
    }

    private static final ReportDispatcher INSTANCE = new ReportDispatcher();
    private final Reporter reporter = request -> {
    };

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public Reporter getReporter() {
        return reporter;
    }
}
