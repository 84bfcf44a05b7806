// Stand-in for the carrier SDK's server address of a connection report.
package talvarix.internal;

public class ReportInfo {
    public final String host;
    public final int port;

    public ReportInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
