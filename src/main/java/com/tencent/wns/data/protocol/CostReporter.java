package com.tencent.wns.data.protocol;

public abstract interface CostReporter {
    /**
     * Receives status changes keyed by uin and sequence number.
     */
    public abstract void onStatus(long uin, long seq, int action, int status);

    /** A request took timeCost ms in all, accCost ms of them in the access server. */
    public abstract void reportCost(long uin, String command, int timeCost, long accCost);
}
