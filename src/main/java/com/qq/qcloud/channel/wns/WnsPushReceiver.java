/*
 * Abstract PushReceiver whose e() returns the client from the application's WNS client proxy,
 * whose c override does nothing, and whose report always returns false.
 */
package com.qq.qcloud.channel.wns;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.wns.client.a_2;
import com.tencent.wns.client.ipc.PushReceiver;

public abstract class WnsPushReceiver extends PushReceiver {
    @Override
    public void c(String s, boolean b) {

    }

    @Override
    public a_2 e() {
        return VelneliaApplication.getInstance().getWnsClientProxy().getWnsClient();
    }

    @Override
    public boolean report(String s, String s1, String s2) {
        return false;
    }
}
