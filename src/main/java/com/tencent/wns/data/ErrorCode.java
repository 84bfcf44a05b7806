package com.tencent.wns.data;

/**
 * The text of a WNS error code, for logs and for the error message a failed request reports.
 */
public final class ErrorCode {
    private ErrorCode() {
    }

    public static String getErrorMessage(int code) {
        return "WNS error " + code;
    }

    public static String getErrorMsg(int code) {
        return getErrorMessage(code);
    }
}
