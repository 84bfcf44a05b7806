/*
 * Picks an IP stack for a session and supplies the server address lists it should try. The
 * constructor adds a connection listener that clears the switching flag and retry count, and
 * registers IpConfigCallback, which fills the per-network cache. fillIpList reads the cached IPv4
 * and IPv6 lists for the current network type and merges them with the session's built-in hosts.
 * If the cache that the detected stack needs is missing or expired, it falls back to the built-in
 * lists alone. refreshDnsAsync posts a throttled request 993 onto the session looper.
 */
package talvarix.internal;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class NetworkUtil2 implements IpStrategy {
    public Context context;
    public Handler handler;
    public SdkCore instance;
    public ConfigStore prefs;
    /**
     * Time of the last request 993 in epoch milliseconds; 0 means none has been sent yet, so the
     * next refresh always sends.
     */
    public long lastUpdateTime = 0;
    /**
     * Seconds between refreshes; 0 means the value has not been loaded yet, so refreshDnsAsync
     * reads it from prefs.
     */
    public int refreshIntervalSec = 0;
    public long lastRefreshTimeUnused = 0;
    public int retryCount = 0;
    /**
     * While true, detectIpStack reports stack 4; onConnected clears it.
     */
    public boolean switching = false;
    /**
     * Last value from detectIpStack; 0 means not yet detected.
     */
    public int cachedIpStack = 0;

    public static int getNetworkType() {
        return SystemInfo.getNetworkType();
    }

    /**
     * Defaults to 2. When forcedStack is 4 the resolver is not consulted and 2 is returned; a
     * resolver result of -1 also leaves 2.
     */
    public static int getPreferredIpStack() {
        int forced = SdkConfig.forcedStack;
        int stack = 2;
        if (4 != forced) {
            int resolved = IpStackResolver.resolve(AppContextHolder.context);
            if (-1 != resolved) {
                stack = resolved;
            }
        }
        return stack;
    }

    public NetworkUtil2(Context context, ConfigStore config, SdkCore instance) {
        this.context = context;
        this.prefs = config;
        this.instance = instance;
        // The handler is bound to the session looper, so the refresh work posted by
        // refreshDnsAsync runs on that thread.
        this.handler = new Handler(instance.session.getLooper());

        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        NetworkStateMonitor.ConnectionListener listener = new NetworkStateMonitor.ConnectionListener() {
            @Override
            public void onConnected() {
                NetworkUtil2.this.switching = false;
                NetworkUtil2.this.retryCount = 0;
            }

            @Override
            public void onDisconnected() {
            }
        };
        // contains matches only this same listener object, so each constructed NetworkUtil2 adds
        // its own listener to the monitor.
        synchronized (monitor.lock) {
            if (!monitor.listeners.contains(listener)) {
                monitor.listeners.add(listener);
            }
        }
        IpConfigCallback callback = new IpConfigCallback(this);
        // Each registration passes the command id, an empty message of the expected reply type and
        // the same callback.
        this.instance.session.clearRecord(10162, new IpListResponse(), callback);
        this.instance.session.clearRecord(10171, new RefreshIntervalMessage(), callback);
    }

    @Override
    public int getIpStack() {
        return this.cachedIpStack != 0 ? this.cachedIpStack : this.detectIpStack();
    }

    /**
     * Key layout is package, "_st", stack tag, "_", then the type part; with package "p" and tag
     * "t", type 1 gives "p_stt_wifi_" and type 3 gives "p_stt_apn_3".
     */
    public String buildCacheKey(int type) {
        String key = "" + this.instance.session.config.sharkPkg;

        key = key + "_st" + this.instance.session.config.ipStackTag;
        key = key + "_";
        key = key + (type == 1 ? "wifi_" : "apn_" + type);
        return key;
    }

    /**
     * Cached entries come first. The session hosts (for IPv4) or backup hosts (for IPv6), after
     * filtering, are appended when fewer than two cached entries exist. Otherwise they are
     * inserted at index 1, keeping the first cached entry on top: cached [a,b,c] with built-ins
     * [x,y] gives [a,x,y,b,c], while cached [a] gives [a,x,y].
     */
    public List<String> mergeIpList(List<String> cached, boolean isIpv6) {
        List<String> result = new ArrayList<>();
        List<String> builtin = null;
        int builtinIntCount = 0;
        if (cached != null && cached.size() > 0) {
            result.addAll(cached);
        }

        if (isIpv6) {
            builtin = this.instance.session.getBackupHosts();
        } else {
            builtin = this.instance.session.getHosts();
        }

        builtinIntCount = result.size();
        builtin = ExpirableStringList.filterHostPorts(builtin, true);
        if (builtinIntCount < 2) {
            result.addAll(builtin);
        } else {
            result.addAll(1, builtin);
        }

        return result;
    }

    /**
     * Returns only an entry that is still valid. An expired one is overwritten with expiry 0 and a
     * null list before null is returned, so it is not read again.
     */
    public ExpirableStringList getCachedResult(String cacheKey) {
        ExpirableStringList cached = this.prefs.getCached(cacheKey);
        if (cached != null) {
            if (cached.isValid()) {
                return cached;
            }

            this.prefs.putCached(cacheKey, 0, null);
        }

        return null;
    }

    /**
     * Stack 4 is returned while switching or when the feature switches are off. Otherwise network
     * type 2 maps to stack 3, type 3 to stack 1, and any other type to 4. The result is stored in
     * cachedIpStack for getIpStack.
     */
    public int detectIpStack() {
        if (this.switching) {
            this.cachedIpStack = 4;
            return 4;
        } else if (!this.instance.session.config.feature.getSwitches().isEnabled()) {
            this.cachedIpStack = 4;
            return 4;
        } else {
            int netType = SystemInfo.detectNetworkType();
            int stack = 4;
            switch(netType) {
                case 2:
                    stack = 3;
                    break;
                case 3:
                    stack = 1;
            }

            this.cachedIpStack = stack;
            return stack;
        }
    }

    /**
     * The work runs on the session handler and only when the feature switches are on and the
     * session has HTTPS URLs. lastUpdateTime is set before sending, so calls within the interval
     * do nothing. With interval 600, a request sent at time T blocks further requests until more
     * than 600000 ms have passed. Network types 1 and 2 never send.
     */
    public void refreshDnsAsync() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil2.this.instance.session.config.feature.getSwitches().isEnabled()) {
                    List<String> regions = NetworkUtil2.this.instance.session.getHttpsUrls();
                    if (regions != null && regions.size() != 0) {
                        if (NetworkUtil2.this.refreshIntervalSec == 0) {
                            // Loads the interval stored by IpConfigCallback under "key_i_r_f_l"
                            // when none is held in memory yet.
                            NetworkUtil2.this.refreshIntervalSec = NetworkUtil2.this.prefs.getInt("key_i_r_f_l");
                        }

                        int interval;
                        interval = NetworkUtil2.this.refreshIntervalSec;
                        long now = System.currentTimeMillis();
                        long lastUpdate = NetworkUtil2.this.lastUpdateTime;
                        if (lastUpdate == 0L || now - lastUpdate > (long)(interval * 1000)) {
                            int networkType = SystemInfo.detectNetworkType();
                            if (networkType != 1 && networkType != 2) {
                                NetworkUtil2.this.lastUpdateTime = now;
                                IpStackRequest request = new IpStackRequest();
                                request.ipStack = NetworkUtil2.this.detectIpStack();
                                request.localIpStack = "localIPStack=" + networkType;
                                NetworkUtil2.this.instance.session.sendRequest(993, request, new IpStackResponse(), 2560, new ResponseCallback() {
                                    @Override
                                    public void onResponse(int cmdId, int transId, int retryCount, ProtoMessage response) {
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Key for the device's current network type, as computed by DeviceInfo.
     */
    public String getCacheKey() {
        return this.buildCacheKey(DeviceInfo.getNetworkType(this.context));
    }

    /**
     * Stack 4 needs a valid IPv4 cache and stack 3 a valid IPv6 cache; any other stack needs both.
     * Stack 1 puts the merged IPv6 list into httpsList and the merged IPv4 list into resultList,
     * and stack 2 does the reverse. Stack 3 fills only httpsList from IPv6, and the default case
     * fills only httpsList from IPv4.
     */
    @Override
    public boolean fillIpList(List<String> httpsList, List<String> resultList) {
        int stack = this.detectIpStack();
        String key = this.getCacheKey();
        ExpirableStringList ipv4Cached = this.getCachedResult(key);
        ExpirableStringList ipv6Cached = this.getCachedResult(key + "_ipv6");
        boolean available = false;
        if (stack == 4) {
            available = ipv4Cached != null && ipv4Cached.isValid();
        } else if (stack == 3) {
            available = ipv6Cached != null && ipv6Cached.isValid();
        } else if (ipv4Cached != null && ipv4Cached.isValid() && ipv6Cached != null && ipv6Cached.isValid()) {
            available = true;
        }

        if (available) {
            switch(stack) {
                case 1:
                    httpsList.addAll(this.mergeIpList(ipv6Cached.items, true));
                    resultList.addAll(this.mergeIpList(ipv4Cached.items, false));
                    break;
                case 2:
                    httpsList.addAll(this.mergeIpList(ipv4Cached.items, false));
                    resultList.addAll(this.mergeIpList(ipv6Cached.items, true));
                    break;
                case 3:
                    httpsList.addAll(this.mergeIpList(ipv6Cached.items, true));
                    break;
                default:
                    httpsList.addAll(this.mergeIpList(ipv4Cached.items, false));
            }
            return true;
        }

        // The fallback uses the same stack mapping but with the unfiltered session hosts plus IP
        // lists, and it does not use the cache. The method then returns false.
        switch(stack) {
            case 1:
                httpsList.addAll(this.instance.session.getBackupHosts());
                httpsList.addAll(this.instance.session.getIpv6Hosts());
                resultList.addAll(this.instance.session.getHosts());
                resultList.addAll(this.instance.session.getIps());
                break;
            case 2:
                httpsList.addAll(this.instance.session.getHosts());
                httpsList.addAll(this.instance.session.getIps());
                resultList.addAll(this.instance.session.getBackupHosts());
                resultList.addAll(this.instance.session.getIpv6Hosts());
                break;
            case 3:
                httpsList.addAll(this.instance.session.getBackupHosts());
                httpsList.addAll(this.instance.session.getIpv6Hosts());
                break;
            default:
                httpsList.addAll(this.instance.session.getHosts());
                httpsList.addAll(this.instance.session.getIps());
        }

        return available;
    }
}
