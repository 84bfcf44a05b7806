// Stand-in for the privacy monitor's hook dispatcher: no call is intercepted here, so callers get the original value.
package com.tencent.qmethod.pandoraex.api;

import params.CallParams;

public final class HookDispatcher {
    private HookDispatcher() {
    }

    public static boolean shouldIntercept(CallParams<?> params) {
        return false;
    }

    public static <T> T invoke(CallParams<T> params, Object... args) {
        return params.original;
    }
}
