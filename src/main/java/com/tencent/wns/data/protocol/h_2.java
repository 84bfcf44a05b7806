package com.tencent.wns.data.protocol;

/** The handshake request of a session ({@link HandShakePacket}), as a session handles it. */
public class h_2 extends t_2 {
    public h_2(long seqNo, boolean needRedirect, n_2 callback, byte ipPrinciple, byte apnType, byte isBackground) {
        super(new HandShakePacket(seqNo, needRedirect, callback, ipPrinciple, apnType, isBackground));
    }
}
