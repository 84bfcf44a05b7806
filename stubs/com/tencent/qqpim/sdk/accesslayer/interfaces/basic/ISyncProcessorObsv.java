// Stand-in for the contacts sync SDK's sync observer: gets the engine's state changes and may post data of its own.
package com.tencent.qqpim.sdk.accesslayer.interfaces.basic;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;

import java.util.concurrent.atomic.AtomicInteger;

public interface ISyncProcessorObsv {
    byte[] onPostSyncData(String dataType, byte[] data, AtomicInteger offset);

    void onSyncStateChanged(PMessage msg);
}
