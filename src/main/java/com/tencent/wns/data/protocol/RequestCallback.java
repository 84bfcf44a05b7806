/*
 * Callback that requests use to pass a success or error result, or raw data, back to the caller.
 */
package com.tencent.wns.data.protocol;

import android.os.Bundle;

public abstract interface RequestCallback {
    public abstract void onError(long uin, int errCode, String errMsg, Bundle extras);

    public abstract void onSuccess(long uin, int seq, Object data, boolean isCmd, Bundle extras);

    public abstract void onData(long uin, boolean isCmd, byte[] data);
}
