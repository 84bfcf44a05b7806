// Stand-in for the ad SDK's load error: the cause and the error code of a failed ad load.
package com.qq.e.comm.plugin.base.ad.fetch.error;

public class AdLoadException extends Exception {
    private final int errorCode;

    public AdLoadException(Exception cause, int errorCode) {
        super("ad load error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
