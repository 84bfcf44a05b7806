// Stand-in for the contacts sync SDK's push adapter listener: gets what the push server sends once connected.
package com.tencent.qqpim.push;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;

interface SyncPushNetAdapterListener {
    void onReceive(PMessage msg);
}
