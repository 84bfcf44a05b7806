// Stand-in for the billing SDK's (midas) report requests (no network here): where reports wait before they are sent.
package report;

public class ReportStore {
}
