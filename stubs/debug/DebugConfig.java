// Stand-in for the mosaic ad engine's debug settings: the address of a template debug server the host gives it.
package debug;

public class DebugConfig {
    private static final DebugConfig INSTANCE = new DebugConfig();
    private volatile String debugIp;

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public void setDebugIp(String debugIp) {
        this.debugIp = debugIp;
    }

    public String getDebugIp() {
        return debugIp;
    }
}
