// Stand-in for the billing SDK's (midas) report requests (no network here): a report request. It keeps its paths and pending entries; send() sends nothing, as
// this host has no billing server.
package report;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportSender {
    /** The entries the next send carries. */
    public static class State {
        public final Map<String, String> pending = new LinkedHashMap<>();
    }

    public final State state = new State();
    public String url;
    public String backupUrl;
    public String testUrl;

    public void setUrls(String url, String backupUrl, String testUrl) {
        this.url = url;
        this.backupUrl = backupUrl;
        this.testUrl = testUrl;
    }

    /** Drops the pending entries: nothing is sent. */
    public void send() {
        state.pending.clear();
    }
}
