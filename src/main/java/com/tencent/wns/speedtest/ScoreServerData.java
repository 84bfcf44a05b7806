/*
 * Keeps, for one server IP, a recent count and a total count both of requests and of slow
 * requests, as plain public fields stored through Java serialization.
 */
package com.tencent.wns.speedtest;

import java.io.Serializable;

/**
 * The request counts kept for one server IP, stored in ScoreServerDataList.
 */
public class ScoreServerData implements Serializable {

    /**
     * A fixed version keeps stored copies readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    public String mServerIP;
    public int mRecentlyRequestNum;
    public int mRecentlySlowRequestNum;
    public int mTotalRequestNum;
    public int mTotalSlowRequestNum;

    @Override
    public String toString() {
        return "mServerIP = " + mServerIP + ", mRecentlyRequestNum = " + mRecentlyRequestNum
                + ", mRecentlySlowRequestNum = " + mRecentlySlowRequestNum + ", mTotalRequestNum = "
                + mTotalRequestNum + ", mTotalSlowRequestNum = " + mTotalSlowRequestNum;
    }
}
