package com.tencent.wns.data.protocol;

import android.os.Bundle;

/**
 * A request callback under the client library's short names: b on success, c on an error, a on
 * data; it is a {@link RequestCallback}, each of whose calls goes to the short name.
 */
public interface n_2 extends RequestCallback {
    void b(long seqNo, int cmdId, Object arg, boolean fromCache, Bundle bundle);

    void c(long seqNo, int errorCode, String errorMsg, Bundle bundle);

    void a(long seqNo, boolean fromCache, byte[] realData);

    @Override
    default void onSuccess(long uin, int seq, Object data, boolean isCmd, Bundle extras) {
        b(uin, seq, data, isCmd, extras);
    }

    @Override
    default void onError(long uin, int errCode, String errMsg, Bundle extras) {
        c(uin, errCode, errMsg, extras);
    }

    @Override
    default void onData(long uin, boolean isCmd, byte[] data) {
        a(uin, isCmd, data);
    }
}
