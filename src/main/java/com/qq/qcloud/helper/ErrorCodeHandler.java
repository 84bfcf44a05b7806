package com.qq.qcloud.helper;

/**
 * The older screens' name for the shared handling of a server error code: {@link ErrorHelper}.
 */
public final class ErrorCodeHandler {

    private ErrorCodeHandler() {
    }

    public static void handle(int errorCode) {
        ErrorHelper.handleError(errorCode);
    }
}
