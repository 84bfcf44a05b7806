/*
 * Picks the host and port for each attempt of a download request and learns from the results.
 * getStrategy is called once per attempt with the previous StrategyInfo and the retry count.
 * resolveStrategy chooses a type and asks that type's StrategyResolver for a host: the IP from the
 * URL on the first try, then a cached best entry, then rotation over the configured types.
 * applyPortStrategy may then move the attempt to another port, and a per-instance failed set
 * filters out endpoints that failed before. reportResult feeds each outcome back into the failed
 * set, the resolver and the shared StrategyCache, which later instances read on their first
 * attempt.
 */
package com.tencent.weiyun.downloader.strategy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.squareup.okhttp.HttpUrl;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.utils.IpUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 网络请求重试策略除了基本的重连换IP
 */
public class RetryStrategy {
    /**
     * Target URL. When the request URL is a bare IP and a different host is configured, this holds
     * the configured host instead, so resolver lookups and cache keys use the domain name.
     */
    private final HttpUrl url;
    /**
     * Strategy types in retry order. Never empty, since a null or empty argument falls back to
     * DEFAULT_STRATEGIES.
     */
    private final int[] strategyTypes;
    /**
     * Resolvers keyed by strategy type. A type with no entry makes resolveStrategy return null for
     * that attempt.
     */
    private final SparseArray<StrategyResolver> resolvers;
    private final PortStrategy portStrategy;

    /**
     * Types still rotated over. Starts equal to strategyTypes and is narrowed by
     * getLastStrategyInfo to leave out the cached type.
     */
    private int[] availableTypes;
    /**
     * Set only when the request URL host is an IP; returned as-is on attempt 0.
     */
    private StrategyInfo defaultStrategy;
    /**
     * Best entry read from StrategyCache on attempt 0; its type and host are reused on attempts 0
     * and 1.
     */
    private StrategyInfo cachedStrategy;
    private HashSet<String> failedSet;

    /**
     * Each type appears twice, so without a cache hit retries 0 to 5 use types 1, 1, 2, 2, 3, 3
     * and retry 6 wraps back to type 1.
     */
    private static final int[] DEFAULT_STRATEGIES = new int[]{
            1,
            1,
            2,
            2,
            3,
            3,
    };

    /**
     * Throws IllegalArgumentException for a null request or for a URL that HttpUrl.parse cannot
     * handle.
     */
    public RetryStrategy(DownloadRequest request, int[] strategyTypes, SparseArray<StrategyResolver> customResolvers,
                         PortStrategy portStrategy) {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        if (request == null) {
            throw new IllegalArgumentException("url == null");
        }

        HttpUrl curUrl = HttpUrl.parse(request.getUrl());
        if (curUrl == null) {
            throw new IllegalArgumentException("unsupported scheme.");
        }

        if (IpUtils.isIp(curUrl.host())) {
            // 如果是ip直拉url，建立defaultStrategy
            defaultStrategy = new StrategyInfo(1, curUrl.host(), curUrl.port());
            if (!TextUtils.isEmpty(request.getHost()) && !request.getHost().equals(curUrl.host())) {
                // 尝试用配置的host指定域名
                curUrl = curUrl.newBuilder().host(request.getHost()).port(request.getPort()).build();
            }
        }

        this.url = curUrl;
        this.strategyTypes = (strategyTypes == null || strategyTypes.length <= 0)
                ? DEFAULT_STRATEGIES : strategyTypes;

        // 只受理非空的自定义策略解析器
        this.resolvers = new SparseArray<>();
        // Null entries are skipped, so a null resolver is treated the same as no resolver in
        // resolveStrategy.
        if (customResolvers != null) {
            for (int i = 0; i < customResolvers.size(); i++) {
                int type = customResolvers.keyAt(i);
                StrategyResolver resolver = customResolvers.valueAt(i);
                if (resolver != null) {
                    resolvers.put(type, resolver);
                }
            }
        }

        // A null port strategy falls back to PortStrategy.DEFAULT. Type 2 is registered after the
        // custom resolvers, so DefaultResolver.INSTANCE replaces any custom resolver given for
        // type 2.
        this.portStrategy = (portStrategy == null) ? PortStrategy.DEFAULT : portStrategy;
        // 可用的策略类型。命中缓存策略时，缓存中的策略类型会被移除。
        this.availableTypes = this.strategyTypes;

        // 拥有使用默认DNS解析策略的能力
        this.resolvers.put(2, DefaultResolver.INSTANCE);
    }

    /**
     * 获取某一种策略
     *
     * @param last        上次命中的StrategyInfo
     * @param retryTimes  重试次数
     * @return StrategyInfo 命中的StrategyInfo
     */
    public StrategyInfo getStrategy(StrategyInfo last, int retryTimes) {
        // Returns null in three cases: no resolver or address is found, port rotation yields no
        // new valid port, or the chosen host and port are in the failed set. Callers pass the
        // previous attempt's result as last so port rotation can compare against it.
        StrategyInfo strategyInfo = resolveStrategy(retryTimes);

        // 应用端口策略
        strategyInfo = applyPortStrategy(last, strategyInfo);

        // 命中黑名单
        if (strategyInfo != null && failedSet != null && failedSet.contains(strategyInfo.host + strategyInfo.port)) {
            Log.d("RetryStrategy", "hitFailedSet:Strategy." + strategyInfo.type + ", url:" + url.toString());
            strategyInfo = null;
        }

        return strategyInfo;
    }

    /**
     * 依次应用默认的URL对应的 host(即IP直拉业务)，其次将结合缓存中取出的最佳出域名套餐，最后再轮询业务配置的策略类型。
     *
     * @param retryTimes 重试次数
     * @return StrategyInfo 命中的StrategyInfo
     */
    private StrategyInfo resolveStrategy(int retryTimes) {
        StrategyInfo strategyInfo = null;
        int type;

        // 处理参数
        if (retryTimes < 0) {
            // Negative retry counts are treated as the first attempt.
            retryTimes = 0;
        }

        // Attempt 0 of an IP URL returns the same defaultStrategy object every time, skipping the
        // cache and the resolvers.
        if (retryTimes == 0 && defaultStrategy != null) {
            // I. ================= 默认策略：一般说的IP直拉业务 ==================
            strategyInfo = defaultStrategy;

            Log.d("RetryStrategy", "applyDefaultStrategy success:Strategy."
                    + defaultStrategy.type + ", url:" + url.toString());
        } else {
            // II. ================= 缓存+轮询策略 ==================
            StrategyInfo presume = null;

            // 取出最佳缓存
            if (cachedStrategy == null && retryTimes == 0) {
                // The cache is read only on attempt 0 and only while nothing is cached yet. IP
                // URLs take the branch above on attempt 0, so they never read the cache and rotate
                // over all configured types.
                cachedStrategy = getLastStrategyInfo(url.host());
            }

            // 优先判断策略
            if (cachedStrategy == null) {
                // Without a cache hit, types rotate by retry count, e.g. with types [1,2] retry 3
                // picks index 1, which is type 2.
                type = availableTypes[retryTimes % availableTypes.length];
            } else {
                if (retryTimes < 2) {
                    // 对于第0 1次重试，使用缓存中的套餐IP，即上一次评测结果的最佳IP
                    type = cachedStrategy.type;
                    // A copy is used so the host and port changes below do not alter
                    // cachedStrategy; the cached timestamp is carried over.
                    presume = new StrategyInfo(cachedStrategy.type, cachedStrategy.host, cachedStrategy.port);
                    presume.timestamp = cachedStrategy.timestamp;
                } else {
                    // 对于第2-n次重试，轮询可用的策略类型
                    type = availableTypes[(retryTimes - 2) % availableTypes.length];
                }
            }

            // 获取解析器
            StrategyResolver strategyResolver = resolvers.get(type);
            if (strategyResolver == null) {
                // 找不到该类型对应的策略解析器
                Log.d("RetryStrategy", "getStrategy failed:Strategy."
                        + type + ", url:" + url.toString());
                return null;
            }

            // The cached host is reused only if the resolver still accepts it for this domain;
            // otherwise a fresh address is resolved.
            if (presume != null && strategyResolver.isValid(url.host(), presume.host)) {
                // 优先使用缓存
                strategyInfo = presume;

                Log.d("RetryStrategy", "applyLastStrategy success:Strategy."
                        + type + ", url:" + url.toString());
            } else {
                // 领取新的可用IP
                String newValue = strategyResolver.resolveIp(url.host());
                // A null or empty address means this attempt gets no strategy.
                if (TextUtils.isEmpty(newValue)) {
                    // 无IP可用，放弃该策略。
                    Log.d("RetryStrategy", "resolveIP failed:Strategy."
                            + type + ", url:" + url.toString());
                    return null;
                }

                // 更新策略信息
                if (presume == null) {
                    presume = new StrategyInfo(type, newValue, url.port());
                } else {
                    // The cached entry keeps its type, port and timestamp; only the host is
                    // replaced.
                    presume.host = newValue;
                }
                strategyInfo = presume;

                Log.d("RetryStrategy", "resolveIP success:Strategy."
                        + type + ", url:" + url.toString());
            }

        }

        return strategyInfo;
    }

    /**
     * 应用端口策略
     */
    private StrategyInfo applyPortStrategy(StrategyInfo src, StrategyInfo dst) {
        // Port rotation applies only when the new strategy has the same type as the previous one
        // and either reuses its port or has an invalid one; otherwise dst comes back unchanged.
        // For example, previous port 80 and new port 80 ask the port strategy for the port after
        // 80.
        if (src != null && dst != null && portStrategy != null
                && src.type == dst.type && (src.port == dst.port || !IpUtils.isValidPort(dst.port))) {

            if (!portStrategy.isEnabled(url.host())) {
                // 该host未启用端口策略，跳过
                return dst;
            }

            int port = portStrategy.getNextPort(url.host(), src.port);
            // dst is changed in place. Returning null drops this attempt rather than retrying the
            // same endpoint.
            if (port != dst.port && IpUtils.isValidPort(port)) {
                Log.d("RetryStrategy", "applyPortStrategy success:Strategy."
                        + dst.type + ", url:" + url.toString() + ", curr:" + dst.port + ", new:" + port);

                dst.port = port;
            } else {
                // 无效端口或端口相同，放弃该策略
                Log.d("RetryStrategy", "applyPortStrategy failed:Strategy."
                        + dst.type + ", url:" + url.toString() + ", curr:" + dst.port + ", new:" + port);
                return null;
            }
        }
        return dst;
    }

    /**
     * 从缓存中取出上一次正确的StrategyInfo
     */
    private StrategyInfo getLastStrategyInfo(String host) {
        // The key is built from the URL host, the same key reportResult writes.
        StrategyInfo lastStrategy = StrategyCache.getInstance().get(StrategyCache.getKey(host));
        if (lastStrategy != null) {
            // 去除已在缓存中的StrategyType
            availableTypes = new int[strategyTypes.length];
            int len = 0;
            for (int type : strategyTypes) {
                if (type != lastStrategy.type) {
                    availableTypes[len++] = type;
                }
            }
            availableTypes = len > 0 ? Arrays.copyOf(availableTypes, len) : strategyTypes;

            Log.d("RetryStrategy", "getLastStrategyInfo success:Strategy."
                    + lastStrategy.type + ", url:" + url.toString());
        }
        return lastStrategy;
    }

    /**
     * Records the outcome of one attempt; a null strategyInfo is ignored. isHttpDns is passed
     * inverted to StrategyCache.save.
     */
    public void reportResult(StrategyInfo strategyInfo, boolean result, boolean isHttpDns) {
        if (strategyInfo != null) {
            // 类型2为默认解析策略，不加入失败集合
            if (result || strategyInfo.type == 2) {
                // 成功时从失败集合中清除
                if (failedSet != null) {
                    failedSet.remove(strategyInfo.host + strategyInfo.port);
                }
            } else {
                // 失败时加入失败集合
                if (failedSet == null) {
                    failedSet = new HashSet<>();
                }
                failedSet.add(strategyInfo.host + strategyInfo.port);
            }

            // 定位对应的策略解析器，标记某一个IP对应的结果
            StrategyResolver strategyResolver = resolvers.get(strategyInfo.type);
            // Only types with a registered resolver get the per-IP result.
            if (strategyResolver != null) {
                strategyResolver.reportResult(url.host(), strategyInfo.host, result);
            }

            // 持久化调度后的StrategyInfo
            String key = StrategyCache.getKey(url.host());
            StrategyInfo cached = StrategyCache.getInstance().get(key);
            // On success the entry is stored only when it differs from the cached one in type,
            // host or port, so repeated successes do not resave. On failure the cache is cleared
            // only if it holds the entry that failed.
            if (result) {
                if (!strategyInfo.equals(cached)) {
                    StrategyCache.getInstance().put(key, strategyInfo);
                    StrategyCache.getInstance().save(!isHttpDns);
                }
            } else if (strategyInfo.equals(cached)) {
                StrategyCache.getInstance().remove(key);
                StrategyCache.getInstance().save(!isHttpDns);
            }
        }
    }

    /**
     * Mutable endpoint choice made of strategy type, host and port, plus a creation time in
     * milliseconds.
     */
    public static class StrategyInfo implements Parcelable {
        public int type;
        public String host;
        public int port;
        public long timestamp;

        /**
         * 套餐参数
         *
         * @param type strategy type
         * @param host 一般为IP地址
         * @param port 一般为实际使用端口
         */
        public StrategyInfo(final int type, final String host, final int port) {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
            this.type = type;
            this.host = host;
            this.port = port;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode use type, host and port only, so a copy with a different
            // timestamp still matches the cached entry.
            if (this == o){
                return true;
            }else if (o instanceof StrategyInfo){
                StrategyInfo that = (StrategyInfo) o;

                if (type != that.type){
                    return false;
                }
                if (port != that.port){
                    return false;
                }
                return !(host != null ? !host.equals(that.host) : that.host != null);
            }else{
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = type;
            result = 31 * result + (host != null ? host.hashCode() : 0);
            result = 31 * result + port;
            return result;
        }

        @Override
        public String toString() {
            return "StrategyInfo{" +
                    "type=" + type +
                    ", host='" + host + '\'' +
                    ", port=" + port +
                    '}';
        }

        /**
         * Fields are filled only from the parcel; with a null parcel they stay at 0 and null.
         */
        private StrategyInfo(Parcel in) {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of type, host, port and timestamp must match readFromParcel. A null
            // dest writes nothing.
            if (dest != null) {
                dest.writeInt(type);
                dest.writeString(host);
                dest.writeInt(port);
                dest.writeLong(timestamp);
            }
        }

        public static final Creator<StrategyInfo> CREATOR = new Creator<StrategyInfo>() {
            @Override
            public StrategyInfo createFromParcel(Parcel in) {
                return new StrategyInfo(in);
            }

            @Override
            public StrategyInfo[] newArray(int size) {
                return new StrategyInfo[size];
            }
        };

        private void readFromParcel(Parcel in) {
            if (in != null) {
                type = in.readInt();
                host = in.readString();
                port = in.readInt();
                timestamp = in.readLong();
            }
        }
    }
}
