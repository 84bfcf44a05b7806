// Stand-in for the contacts sync SDK's callback of the sync adapter: the network engine's messages go to the adapter's receive queue.
package com.tencent.qqpim.sdk.libs.netengine;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;

class AdapterTaskCallback implements NetTaskListener {
    private final DhwNetAdapter adapter;

    AdapterTaskCallback(DhwNetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMessage(PMessage msg) {
        if (adapter.mRecvQueue != null) {
            adapter.mRecvQueue.offer(msg);
        }
    }
}
