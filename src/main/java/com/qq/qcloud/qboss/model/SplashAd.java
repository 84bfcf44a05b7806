package com.qq.qcloud.qboss.model;

/**
 * A qboss splash ad: its order among the splashes of its app id (smaller first), the window it
 * may show in (seconds since the epoch, both ends included) and how many more times it may show.
 */
public class SplashAd extends QbossData {
    public int priority;
    public long startTime;
    public long endTime;
    /** The most times the ad may be shown; unlimited unless the backend sets it. */
    public int maxShowCount = Integer.MAX_VALUE;

    public int getRemaining() {
        return maxShowCount - showCount;
    }
}
