// Stand-in for the contacts sync SDK's result of one data type's sync: a result and an error code.
package com.tencent.qqpim.sdk.defines;

public class DataSyncResult {
    private int result;
    private int errCode;

    public DataSyncResult(int result, int errCode) {
        this.result = result;
        this.errCode = errCode;
    }

    public int getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }
}
