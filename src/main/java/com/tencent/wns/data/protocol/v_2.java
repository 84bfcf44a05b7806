package com.tencent.wns.data.protocol;

/**
 * What the request manager of a session asks of it, under the client library's short names: a to
 * send a request again, b for the session number, c when the connection is lost.
 */
public interface v_2 {
    boolean a(t_2 request);

    int b();

    boolean isSendDone(int seqNo);

    void c(int errorCode);
}
