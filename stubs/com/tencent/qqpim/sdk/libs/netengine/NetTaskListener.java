// Stand-in for the contacts sync SDK's network task callback: the engine reports connect, receive and failure as messages.
package com.tencent.qqpim.sdk.libs.netengine;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;

public interface NetTaskListener {
    void onMessage(PMessage msg);
}
