// Stand-in for the contacts sync SDK's callback of the push adapter: the network engine's messages go to the adapter's receive queue.
package com.tencent.qqpim.push;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;
import com.tencent.qqpim.sdk.libs.netengine.NetTaskListener;

class SyncNetTaskListener implements NetTaskListener {
    private final SyncPushNetAdapter adapter;

    SyncNetTaskListener(SyncPushNetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMessage(PMessage msg) {
        // While connecting, every message answers the connect; afterwards pushed data goes to the listener.
        if (adapter.isConnectIng || adapter.mISyncPushNetAdapterListener == null) {
            adapter.mRecvQueue.offer(msg);
        } else {
            adapter.mISyncPushNetAdapterListener.onReceive(msg);
        }
    }
}
