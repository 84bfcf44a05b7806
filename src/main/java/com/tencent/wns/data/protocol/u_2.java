/*
 * Adapts the inherited request manager to a session seen through v_2. The constructor builds the
 * sink that the manager calls back into. Each short-named method here hands its arguments to one
 * inherited method, unwrapping a t_2 to its Packet where there is one, and returns that method's
 * result unchanged. The session, as v_2, therefore works both ways: it feeds requests in through
 * these methods and answers the manager's sink calls.
 */
package com.tencent.wns.data.protocol;

/**
 * The {@link RequestManager} of a session, under the client library's short names; the session is
 * its sink through a {@link v_2}.
 */
public class u_2 extends RequestManager {

    public u_2(final v_2 listener) {
        // The anonymous sink captures the listener, and each of its four calls forwards straight
        // to one listener method.
        super(new RequestSink() {
            @Override
            public int getSessionNo() {
                return listener.b();
            }

            @Override
            public boolean isSendDone(int seqNo) {
                return listener.isSendDone(seqNo);
            }

            @Override
            public boolean onSessionHashInvalid(Packet req) {
                // The manager hands over a raw Packet, which is wrapped in a fresh t_2 so the
                // listener gets the type it sends with; the listener's answer becomes the sink's
                // answer.
                return listener.a(new t_2(req));
            }

            @Override
            public void onConnectionLost(int errCode) {
                listener.c(errCode);
            }
        });
    }

    /** Requests waiting for their answer. */
    public int h() {
        return getRequestCount();
    }

    public void c(t_2 request) {
        addSendingRequest(request.packet);
    }

    public Packet s(t_2 request) {
        return removeSendingRequest(request.packet);
    }

    public byte[] i(t_2 request) {
        return buildSendBuffer(request.packet);
    }

    public void q(int errCode) {
        handleRemainRequests(errCode);
    }

    public boolean l() {
        return isRequestMapEmpty();
    }

    public boolean k() {
        return isAllDone();
    }

    public void u(long sessionId) {
        setSessionId(sessionId);
    }

    public void m(int seqNo) {
        timeoutRequest(seqNo);
    }

    public void d(int seqNo) {
        extendTimeout(seqNo);
    }

    public void v(boolean enabled) {
        updateSessionIdEnabled(enabled);
    }

    public int e() {
        return checkReadTimeout();
    }

    public boolean o(int seqNo) {
        return refreshRequestTime(seqNo);
    }

    public boolean n(int seqNo) {
        return markRequestWaiting(seqNo);
    }

    public void r() {
        removeHandshakeRequest();
    }

    public void f(int errCode, String errMsg) {
        forceAllTimeout(errCode, errMsg);
    }

    public boolean a(byte[] data) {
        return onRecv(data);
    }

    public boolean p(boolean compressed, boolean isLast, int uncompressLen, byte[] tlv) {
        return onTlvRecv(compressed, isLast, uncompressLen, tlv);
    }
}
