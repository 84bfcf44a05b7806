// Stand-in for the carrier SDK's cached address list with its expiry time.
package talvarix.internal;

import java.util.ArrayList;
import java.util.List;

public final class ExpirableStringList {
    public final long expireTime;
    public final List<String> items;

    public ExpirableStringList(long expireTime, List<String> items) {
        this.expireTime = expireTime;
        this.items = items;
    }

    public final boolean isValid() {
        return this.items != null && this.items.size() > 0 && System.currentTimeMillis() < this.expireTime;
    }

    /** Keeps the "host:port" entries (port 1-65535); with keepDefault, a bare host gets port 80. */
    public static List<String> filterHostPorts(List<String> hosts, boolean keepDefault) {
        List<String> result = new ArrayList<>();
        if (hosts == null) {
            return result;
        }
        for (String host : hosts) {
            if (host == null || host.length() == 0) {
                continue;
            }
            int colon = host.lastIndexOf(':');
            if (colon <= 0) {
                if (keepDefault) {
                    result.add(host + ":80");
                }
                continue;
            }
            try {
                int port = Integer.parseInt(host.substring(colon + 1));
                if (port > 0 && port <= 65535) {
                    result.add(host);
                }
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
}
