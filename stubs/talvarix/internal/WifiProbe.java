// Stand-in for the carrier SDK's Wi-Fi portal probe: there is no probe server here, so it finds no portal page.
package talvarix.internal;

public final class WifiProbe {
    private WifiProbe() {
    }

    public static String probe() throws SharkBusinessException {
        return null;
    }
}
