// Stand-in for the ad SDK's dynamic ad listener: the ad's start-up result and its business calls.
package com.qq.e.tg.tangram.dynamic;

import com.qq.e.comm.pi.IDynamicCallback;

public interface TGDynamicAdListener {
    void onSuccess();

    void onFailure(int errorCode, int subErrorCode, String message);

    void onBusinessCall(String funName, String jsonParams, IDynamicCallback callback);
}
