// Stand-in for the QQ mobile service framework (MSF): routes a message to another sub-service. No framework
// runs here, so the message reaches no one.
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.ToServiceMsg;

public class BaseServiceProxyFactory {
    public static void sendToServiceMsg(ToServiceMsg msg) {
    }
}
