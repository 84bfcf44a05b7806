// Stand-in for the upgrade SDK's event reporter: there is no report server here, so the reported values are dropped.
package report;

import java.util.Map;

public class UpgradeReporter {

    /** Sends one upgrade event with its values; with no report server nothing is sent. */
    public static void report(Map<String, String> params) {
    }
}
