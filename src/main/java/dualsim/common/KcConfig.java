package dualsim.common;

/**
 * Settings of the king card check: how often to check and retry, when the network-change state
 * and a manual login expire, and whether the cache is kept.
 */
public class KcConfig {
    public long kingCardCheckInterval;
    public long clearNetworkChangeInterval;
    public long manuallyLoginExpiredTime;
    public boolean closeAutoClearCache;
    public boolean manualLoginFirst;
    public int kingCardCheckRetryTimes;
}
