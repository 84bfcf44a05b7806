package com.tencent.wns.data.protocol;

public abstract interface CostReporter {
    /**
     * Receives status changes keyed by uin and sequence number.
     */
    public abstract void onStatus(long uin, long seq, int action, int status);
}
