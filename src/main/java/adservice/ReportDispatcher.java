package adservice;

import adreport.ReportRequest;

/**
 * Hands ad event reports to the reporter. The app shows no ads, so there is no ad server to
 * report to and the reporter drops them.
 */
public class ReportDispatcher {

    /**
     * Sends one report request.
     */
    public interface Reporter {
        void report(ReportRequest request);
    }

    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    private final Reporter reporter = new Reporter() {
        @Override
        public void report(ReportRequest request) {
        }
    };

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public Reporter getReporter() {
        return reporter;
    }
}
