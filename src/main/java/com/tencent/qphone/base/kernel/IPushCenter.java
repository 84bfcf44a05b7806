/*
 * Callbacks a push handler implements: setup, connection close, incoming messages.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.FromServiceMsg;

public interface IPushCenter {
    void init();

    void onConnClosed();

    void onFromServiceMsg(FromServiceMsg msg);
}
