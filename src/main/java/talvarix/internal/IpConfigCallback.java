/*
 * Callback that NetworkUtil2 registers for commands 10162 and 10171. For 10162 it caches the
 * received IPv4 and IPv6 host lists with an expiry under a per-network-type key, announces the
 * update with a package-local broadcast and returns a command-161 reply carrying the result code.
 * For 10171 it stores a positive refresh interval and always starts a DNS refresh. Any other
 * command, or a null response, yields null.
 */
package talvarix.internal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.provider.ServiceBinder;

public final class IpConfigCallback implements TaskScheduler2 {
    public final NetworkUtil2 networkUtil;
    public final int cmdId;

    public IpConfigCallback(NetworkUtil2 networkUtil) {
        this.networkUtil = networkUtil;
        this.cmdId = 10162;
    }

    @Override
    public Triplet<Long, Integer, ProtoMessage> schedule(long timestamp, int cmd, ProtoMessage response) {
        if (response == null) {
            return null;
        }
        if (cmd == this.cmdId) {
            NetworkUtil2 util = this.networkUtil;
            IpListResponse ipList = (IpListResponse) response;
            // A reply without code, lifetime or addresses leaves the cached lists untouched
            boolean emptyReply = ipList.code == 0 && ipList.validSeconds == 0
                    && (ipList.ipv4Hosts == null || ipList.ipv4Hosts.size() == 0)
                    && (ipList.ipv6Hosts == null || ipList.ipv6Hosts.size() == 0);
            if (!emptyReply) {
                // Lifetime is counted from receipt, for example validSeconds 3600 gives an expiry
                // one hour from now; multiplying by 1000L keeps the product in long arithmetic.
                long expireTime = System.currentTimeMillis() + ipList.validSeconds * 1000L;
                List<String> ipv4 = ExpirableStringList.filterHostPorts(ipList.ipv4Hosts, false);
                List<String> ipv6 = ExpirableStringList.filterHostPorts(ipList.ipv6Hosts, false);
                ExpirableStringList ipv4Cached = new ExpirableStringList(expireTime, ipv4);
                ExpirableStringList ipv6Cached = new ExpirableStringList(expireTime, ipv6);
                int currentType = DeviceInfo.getNetworkType(util.context);
                int replyType = ipList.netType;
                String key;
                // A reply for the current network type goes under the current key; otherwise the
                // key is built for the type the reply names, so lists are filed under the network
                // they describe.
                if (replyType == currentType) {
                    key = util.getCacheKey();
                } else {
                    key = util.buildCacheKey(replyType);
                }
                util.prefs.putCached(key, ipv4Cached.expireTime, ipv4Cached.items);
                // The IPv6 list shares the key with an "_ipv6" suffix, which is where fillIpList
                // reads it back.
                util.prefs.putCached(key + "_ipv6", ipv6Cached.expireTime, ipv6Cached.items);
                Context context = util.context;
                try {
                    // The broadcast is restricted to this app's package and sent with the
                    // broadcast permission; a failure is ignored, so the cached lists still count.
                    Intent intent = new Intent("a.ip.l.p");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("sharkPkg", util.instance.session.config.sharkPkg);
                    intent.putExtra("instanceName", util.instance.session.config.instanceName);
                    ServiceBinder.sendBroadcast(context, intent, AppContextHolder.getBroadcastPermission());
                } catch (Throwable ignored) {
                }
            }
            // The reply carries only the code, and it is sent even when the cache was left
            // untouched.
            NoticeDataSource result = new NoticeDataSource();
            result.code = ipList.code;
            return new Triplet<>(timestamp, 161, result);
        }
        if (cmd == 10171) {
            NetworkUtil2 util = this.networkUtil;
            int interval = ((RefreshIntervalMessage) response).interval;
            // A zero or negative interval keeps the current value, but the refresh below still
            // runs.
            if (interval > 0) {
                util.refreshIntervalSec = interval;
                util.prefs.putInt("key_i_r_f_l", interval);
            }
            util.refreshDnsAsync();
        }
        return null;
    }
}
