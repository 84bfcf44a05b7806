// Stand-in for the ad SDK's callback of a click chain.
package com.qq.e.comm.plugin.base.ad.clickcomponent.chain;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickResult;

public interface ClickCallback {
    void onError(ClickAction action, ClickResult result, Exception e);

    void onComplete(ClickAction action, ClickResult result);
}
