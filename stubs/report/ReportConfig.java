// Stand-in for the billing SDK's (midas) report requests (no network here): the settings a report answer is made with.
package report;

public class ReportConfig {
}
