// Stand-in for the contacts sync SDK's (obfuscated) base of its request models: builds the WUP packet of a call.
package com.tencent.qqpim.sdk.b.a;

import com.qq.jce.wup.d;

public abstract class a_2 {
    protected String responeName = "resp";

    protected d getUniPacket(String servantName, String funcName, Object req) {
        d packet = new d();
        packet.a("UTF-8");
        packet.d(servantName);
        packet.e(funcName);
        packet.a("req", req);
        return packet;
    }
}
