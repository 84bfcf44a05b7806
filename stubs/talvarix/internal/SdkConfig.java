// Stand-in for the carrier SDK's global switches: the ip stack forced by the host, 0 for none.
package talvarix.internal;

public final class SdkConfig {
    public static volatile int forcedStack = 0;

    private SdkConfig() {
    }
}
