// Stand-in for the ad SDK's reward page show error: a code, the engine's sub code and a message.
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic.error;

public class ShowError {
    private final int code;
    private final int subCode;
    private final String message;

    public ShowError(int code, String message) {
        this(code, 0, message);
    }

    public ShowError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ShowError{code=" + code + ", subCode=" + subCode + ", message=" + message + "}";
    }
}
