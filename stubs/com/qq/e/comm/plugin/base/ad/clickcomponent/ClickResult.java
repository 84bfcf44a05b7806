// Stand-in for the ad SDK's result of a click chain: its code.
package com.qq.e.comm.plugin.base.ad.clickcomponent;

public class ClickResult {
    private final int code;

    public ClickResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ClickResult{code=" + code + "}";
    }
}
