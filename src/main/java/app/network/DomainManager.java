/*
 * Caches DNS results per domain in resolvedIps, resolving them on background DnsResolveThread
 * instances held in three fixed-size pools: default domain, backup domain and any other domain.
 * resolveDomain returns a cached IP or starts or reuses a thread, then polls every 10 ms until a
 * result appears, the configured timeout passes or the thread completes. The current network is
 * tracked as a key, the APN name on mobile or the BSSID on Wi-Fi. When the key changes, the cache
 * is cleared and the default and backup resolvers restart. Each thread records the network name it
 * started under; the pool methods cancel threads from another network so their answers are not
 * stored.
 */
package app.network;

import android.text.TextUtils;

import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.config.ConfigManager;

import logging.Log2;
import netutil.IpAddressFilter;
import report.ReportManager;
import report.ReportRecord;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public class DomainManager {

    /**
     * Static flag read by every resolver thread; when true and several addresses come back,
     * addresses rejected by IpAddressFilter are skipped.
     */
    public static boolean enabled = false;
    public static DomainManager instance;
    /**
     * Last network key seen; starts as the AccessPoint.NONE name and becomes null whenever the key
     * cannot be determined.
     */
    public String networkName;
    /**
     * Maps a domain name to the chosen IP string; written from resolver threads, so a concurrent
     * map is used, and cleared on network change, setEnabled and restartResolvers.
     */
    public ConcurrentHashMap<String, String> resolvedIps;
    /**
     * Three slots for default-domain resolvers, three for the backup domain and two for any other
     * domain; a cancelled thread still holds its slot until it finishes.
     */
    public DnsResolveThread[] defaultDnsThreads;
    public DnsResolveThread[] cdnDnsThreads;
    public DnsResolveThread[] domainThreads;

    public DomainManager() {
        networkName = AccessPoint.NONE.getName();
        resolvedIps = new ConcurrentHashMap<>();
        defaultDnsThreads = new DnsResolveThread[3];
        cdnDnsThreads = new DnsResolveThread[3];
        domainThreads = new DnsResolveThread[2];
    }

    public static synchronized DomainManager getInstance() {
        if (instance ==null) {
            instance = new DomainManager();
        }
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing without a usable network; otherwise it drops all cached IPs and restarts the
     * default and backup resolvers.
     */
    public void restartResolvers() {
        if (!NetworkDash.isAvailable()) {
            return;
        }
        
        resolvedIps.clear();
        startDefaultDnsThread();
        startCdnDnsThread();
    }
    
    /**
     * Returns "" for an empty domain and null when no thread slot is free or the wait is
     * interrupted; otherwise it returns the IP found, or null if nothing was stored in time.
     */
    public String resolveDomain(String domain){
        if ( TextUtils.isEmpty(domain) ) {
            return "";
        }

        String host = resolvedIps.get(domain);
        if (host != null) {
            return host;
        }

        // Compared against waited, which grows by the 10 ms sleep per round, so the value is
        // treated as milliseconds.
        long timeout = ConfigManager.getInstance().getCache().getLong("DNSTimeout");

        // May hand back an already running thread for the same domain instead of starting a new
        // one.
        DnsResolveThread thread = startThreadFor(domain);
        if (thread == null) {
            return null;
        }

        // Example with DNSTimeout 100: checks run at waited = 0, 10, …, 100 without breaking, and
        // the break happens at waited = 110, so there are about 11 sleeps; an earlier break
        // happens once the thread reports completion.
        for (long waited = 0L; ; waited += 10L) {
            host = resolvedIps.get(domain);
            if (host != null) {
                return host;
            }
            if (waited > timeout || thread.isCompleted()) {
                break;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log2.error("DomainManager", "getDomainIP InterruptedException", e);
                return null;
            }
        }

        // One last read catches an IP stored between the final check and the break.
        return resolvedIps.get(domain);
    }
    
    /**
     * An unknown network type and the all-zero address string both yield null, so they are handled
     * the same way.
     */
    public final String getNetworkKey() {
        String key = null;
        if (NetworkDash.isMobile()) {
            key = NetworkDash.getApnName();
        }
        else if (NetworkDash.isWifi()) {
            key = WifiDash.getBSSID();
        }
        else {
            key = null;
            Log2.info("DomainManager", "getKey Network(" + NetworkDash.getType() + ") is unkown");
        }
        
        return "00:00:00:00:00:00".equals(key) ? null : key;
    }
    
    /**
     * Returns true when the key is null, even if it was already null, or when it differs
     * case-insensitively from the stored name; "HomeNet" after "homenet" counts as unchanged and
     * returns false.
     */
    public final boolean updateNetworkKey() {
        String key = getNetworkKey();
        if (key == null) {
            networkName = null;
            return true;
        }
        
        if (!key.equalsIgnoreCase(networkName)) {
            networkName = key;
            return true;
        }
        
        return false;
    }
    
    /**
     * Falls back to the key itself when nothing is cached, so callers can use the result directly
     * as a host; an empty key gives "".
     */
    public String getCachedIp(String key) {
        if ( TextUtils.isEmpty(key) ) {
            return "";
        } else {
            String value = resolvedIps.get(key);
            return value != null ? value : key;
        }
    }
    
    /**
     * Writes the static flag through an instance method, then clears the cache so IPs chosen under
     * the old filtering rule are resolved again.
     */
    public void setEnabled(boolean enabled) {
        DomainManager.enabled = enabled;
        resolvedIps.clear();
        restartResolvers();
    }
    
    public final void storeIp(String key, String value) {
        resolvedIps.put(key, value);
    }
    
    /**
     * Scans the slots in order: the first empty or dead slot gets a new thread, which is returned.
     * A live thread on the same non-null network is returned for reuse. A live thread from another
     * network, or any live thread while networkName is null, is cancelled and the scan goes on. An
     * OutOfMemoryError also moves on to the next slot.
     */
    public final synchronized DnsResolveThread startCdnDnsThread() {
        int i;
        for (i = 0; i < 3; i++) {
            if (cdnDnsThreads[i] == null || !cdnDnsThreads[i].isAlive()) { // thread is null or not alive
                try {
                    Log2.info("DomainManager", "startCdndnsThread");
                    cdnDnsThreads[i] = new DnsResolveThread("dns-backup.example", networkName);
                    cdnDnsThreads[i].start();
                    return cdnDnsThreads[i];
                } catch (OutOfMemoryError oom) {
                    Log2.warn("DomainManager", "running thread oom" + oom);
                }
            } else { // thread is alive
                if (!TextUtils.equals(cdnDnsThreads[i].getNetworkName(), networkName)) { // network changed
                    cdnDnsThreads[i].setCancelled(true);
                } else if (networkName != null) {
                    return cdnDnsThreads[i];
                } else { // networkName is null
                    cdnDnsThreads[i].setCancelled(true);
                }
            }
        }
        
        if (i == 3) {
            Log2.warn("DomainManager", "startCdndnsThread running thread is more than 3");
        }
        
        return null;
    }
    
    /**
     * Same slot scan as startCdnDnsThread for the default domain, except that an OutOfMemoryError
     * ends the scan at once.
     */
    public final synchronized DnsResolveThread startDefaultDnsThread() {
        int i;
        for (i = 0; i < 3; i++) {
            if (defaultDnsThreads[i] == null || !defaultDnsThreads[i].isAlive()) { // thread is null or not alive
                try {
                    Log2.info("DomainManager", "startDefaultdnsThread");
                    defaultDnsThreads[i] = new DnsResolveThread(com.tencent.wns.config.ServerConfig.DEFAULT_DOMAIN, networkName);
                    defaultDnsThreads[i].start();
                    return defaultDnsThreads[i];
                } catch (OutOfMemoryError oom) {
                    Log2.warn("DomainManager", "running thread oom" + oom);
                    break;
                }
            } else { // thread is alive
                if (!TextUtils.equals(defaultDnsThreads[i].getNetworkName(), networkName)) {
                    defaultDnsThreads[i].setCancelled(true);
                } else if (networkName != null) {
                    return defaultDnsThreads[i];
                } else { // networkName is null
                    defaultDnsThreads[i].setCancelled(true);
                }
            }
        }
        
        // Skipped when the loop ended through the break after an OutOfMemoryError, since i is then
        // below 3.
        if (i == 3) {
            Log2.warn("DomainManager", "startDefaultdnsThread running thread is more than 3");
        }
        
        return null;
    }
    
    public final DnsResolveThread startThreadFor(String domain) {
        if (com.tencent.wns.config.ServerConfig.DEFAULT_DOMAIN.equals(domain)) {
            return startDefaultDnsThread();
        } else if ("dns-backup.example".equals(domain)) {
            return startCdnDnsThread();
        } else {
            return startDomainThread(domain);
        }
    }
    
    /**
     * Two slots; a live thread on the current network is reused only if its host equals the
     * domain, and a live thread for another domain is left running and passed over. When both
     * slots are busy with other domains the result is null, and resolveDomain then returns null.
     */
    public final synchronized DnsResolveThread startDomainThread(String domain){
        int i;
        for (i = 0; i < 2; i++) {
            if (domainThreads[i] == null || !domainThreads[i].isAlive()) { // thread is null or not alive
                try {
                    Log2.info("DomainManager", "startCdndnsThread");
                    domainThreads[i] = new DnsResolveThread(domain, networkName);
                    domainThreads[i].start();
                    return domainThreads[i];
                } catch (OutOfMemoryError oom) {
                    Log2.warn("DomainManager", "running thread oom" + oom);
                }
            } else { // thread is alive
                if (!TextUtils.equals(domainThreads[i].getNetworkName(), networkName)) { // networkName isn't equal
                    domainThreads[i].setCancelled(true);
                } else if (networkName != null) {
                    if (TextUtils.equals(domainThreads[i].host, domain)) {
                        return domainThreads[i];
                    }
                } else { // networkName is null
                    domainThreads[i].setCancelled(true);
                }
            }
        }
        if (i == 2) {
            Log2.warn("DomainManager", "startDomainThread running thread is more than 2");
        }
        return null;
    }
    
    /**
     * Restarts resolvers only when updateNetworkKey reports a change; because a null key always
     * counts as a change, each call on an unidentifiable network clears the cache.
     */
    public void onNetworkChanged() {
        if (!NetworkDash.isAvailable()) {
            return;
        }
        
        if (updateNetworkKey()) {
            resolvedIps.clear();
            startDefaultDnsThread();
            startCdnDnsThread();
        }
    }
    
    /**
     * Sends one report record per resolution with the time cost in milliseconds since startTime,
     * the chosen IP, which is null on failure, and the error code: 0 on success and 521 when
     * resolution threw.
     */
    public final void reportResolve(long startTime, String domain, String ip, int errorCode) {
        String localWord = "domain [domain = " + domain + ",ip = " + ip + ",client localDNS = ";

        long timeCost = System.currentTimeMillis() - startTime;

        ReportRecord record = ReportManager.getInstance().createRecord();
        record.put(10, "wns.internal.dnsresolve");
        record.put(15, ip);
        record.put(17, localWord + "]");
        record.put(12, timeCost);
        record.put(11, errorCode);
        ReportManager.getInstance().report(record);
        Log2.debug("DomainManager", localWord + ",timecost = " + timeCost + "ms]");
    }
    

    
    /**
     * Inner, non-static class, so each thread writes into the owning manager's resolvedIps through
     * storeIp.
     */
    public class DnsResolveThread extends Thread {
        public String host = null;
        /**
         * Volatile because the pool methods set it from other threads while run is still
         * resolving; it is checked only just before storing.
         */
        public volatile boolean cancelled = false;
        public volatile String networkName = null;
        /**
         * Volatile and polled by resolveDomain; set once resolution ends, whether it succeeded or
         * failed.
         */
        public volatile boolean completed = false;
        
        public DnsResolveThread(String host, String networkName) {
            this.host = host;
            this.networkName = networkName;
        }
        
        public String getNetworkName() {
            return networkName;
        }
        
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
        
        public boolean isCompleted() {
            return completed;
        }
        
        /**
         * Picks one address: a single result is used directly. With several results it takes the
         * first non-null address, skipping filtered ones when the manager is enabled, and falls
         * back to the first address. Example: [A, B] with filtering enabled and A filtered yields
         * B.
         */
        @Override
        public void run() {
            completed = false;
            int errno = 0;
            // This local holds the chosen IP and shadows the field; this.host stays the domain
            // being resolved.
            String host = null;

            long startTime = System.currentTimeMillis();
            try {
                InetAddress[] addresses = InetAddress.getAllByName(this.host);
                if (addresses == null)
                    host = null;
                else if (addresses.length == 1) { // addresses.length == 1
                    host = addresses[0].getHostAddress();
                } else {
                    for (int i = 0; i < addresses.length; i++) {
                        String addrHost = addresses[i].getHostAddress();

                        if (addrHost != null) {
                            if (!DomainManager.isEnabled()) {
                                host = addrHost;
                                break;
                            }

                            if (!IpAddressFilter.isFiltered(addrHost)) {
                                host = addrHost;
                                break;
                            }
                        }
                    }

                    // Reached when every address was filtered or had no host address.
                    if (host == null)
                        host = addresses[0].getHostAddress();
                }
                // A thread cancelled after a network change discards its answer, so an IP from the
                // old network does not enter the cache.
                if (host != null && !cancelled)
                    storeIp(this.host, host);
            }
            catch (UnknownHostException e) {
                errno = 521;
                Log2.error("DomainManager", "Inet Address Analyze fail exception : ", e);
            } catch (Exception e) {
                errno = 521;
                Log2.error("DomainManager", "Inet Address Analyze fail exception : ", e);
            } catch (Error e) {
                errno = 521;
                Log2.error("DomainManager", "Inet Address Analyze fail exception : ", e);
            }
            // Set before reporting so that waiting callers stop polling as soon as resolution
            // ends.
            completed = true;
            //report
            reportResolve(startTime, this.host, host, errno);

        }
    }
}
