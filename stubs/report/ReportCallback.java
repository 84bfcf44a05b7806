// Stand-in for the billing SDK's (midas) report requests (no network here): told how one report went.
package report;

public interface ReportCallback {
}
