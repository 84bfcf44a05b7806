// Stand-in for the reporting SDK's network stack probe: names the IP stack the device's interfaces hold ("ipv4", "ipv6", "dual" or "unknown").
package config;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetStackType {
    private NetStackType() {
    }

    public static String get() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        v4 = true;
                    } else if (address instanceof Inet6Address && !address.isLinkLocalAddress()) {
                        v6 = true;
                    }
                }
            }
        } catch (Throwable e) {
            return "unknown";
        }
        if (v4 && v6) {
            return "dual";
        }
        return v4 ? "ipv4" : v6 ? "ipv6" : "unknown";
    }
}
