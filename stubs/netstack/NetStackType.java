// Stand-in for the WNS transport's network stack probe: the IP stack of the device as a number
// (1: IPv4 only, 2: IPv6 only, 3: both, 0: unknown), read from config.NetStackType.
package netstack;

public final class NetStackType {
    private NetStackType() {
    }

    public static int getStackType() {
        String type = config.NetStackType.get();
        if ("ipv4".equals(type)) {
            return 1;
        } else if ("ipv6".equals(type)) {
            return 2;
        } else if ("dual".equals(type)) {
            return 3;
        }
        return 0;
    }
}
