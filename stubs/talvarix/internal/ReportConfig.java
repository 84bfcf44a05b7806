// Stand-in for the carrier SDK's per-instance shark config: its name and server set, the request info it sends and the guid it holds.
package talvarix.internal;

public abstract class ReportConfig {
    public final String name;
    public final BaseServerConfig serverConfig;

    public ReportConfig(String name, BaseServerConfig serverConfig) {
        this.name = name;
        this.serverConfig = serverConfig;
    }

    public abstract CloudConfig buildRequestInfo();

    public abstract String fetchGuid();
}
