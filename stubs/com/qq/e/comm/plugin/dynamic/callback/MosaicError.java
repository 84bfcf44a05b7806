// Stand-in for the ad SDK's dynamic ad error: a code, the engine's sub code and a message.
package com.qq.e.comm.plugin.dynamic.callback;

public class MosaicError {
    private final int code;
    private final int subCode;
    private final String message;

    public MosaicError(int code, String message) {
        this(code, 0, message);
    }

    public MosaicError(int code, int subCode, String message) {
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
}
