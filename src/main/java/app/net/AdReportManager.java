package app.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Upload server addresses that the server config hands out (see HttpCmdChannel.updateServerIps),
 * keyed "PhotoSvrList||OptimumIP_WY_HTTP_Upload" and "PhotoSvrList||BackupIP_WY_HTTP_Upload",
 * each "ip" or "ip:port". A connection goes to the optimum address, else the backup one, else to
 * the host by its name. The same addresses serve every network type.
 */
public final class AdReportManager {

    public static final class EngineInitCallback {
        public final String host;
        /** -1 for the protocol's default port. */
        public final int port;

        public EngineInitCallback(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    public final Map<String, String> addresses = new HashMap<String, String>();

    public synchronized void updateAddresses(Map<String, String> map) {
        addresses.clear();
        addresses.putAll(map);
    }

    /** The address to reach the host at, or null to use the host name. */
    public synchronized EngineInitCallback lookupAddress(String host, int networkType) {
        String address = addresses.get("PhotoSvrList||OptimumIP_WY_HTTP_Upload");
        if (TextUtils.isEmpty(address)) {
            address = addresses.get("PhotoSvrList||BackupIP_WY_HTTP_Upload");
        }
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            return new EngineInitCallback(address, -1);
        }
        try {
            return new EngineInitCallback(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
