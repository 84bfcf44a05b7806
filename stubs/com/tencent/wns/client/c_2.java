// Stand-in for the WNS client library: the observer of the client's events.
package com.tencent.wns.client;

import android.os.Message;

import java.util.Map;

/**
 * a: authentication failed for an account; b: new configuration; c: a command failed; d: internal
 * error; e: a message from the service; f: server login failed; g: server login succeeded;
 * h: server state changed; i: service connected; j: time to stop; k: stop requested for an
 * account; l: the service was lost.
 */
public abstract class c_2 {
    public abstract void a(String nameAccount, int errCode);

    public abstract void b(Map<String, Map<String, Object>> config);

    public abstract void c(int errCode, String commandName, String errMsg);

    public abstract void d(int errCode, String errMsg);

    public abstract void e(Message message);

    public abstract void f(long uin, int reason, String errMsg);

    public abstract void g(long uin, int statusTips);

    public abstract void h(int stateBegin, int stateEnd);

    public abstract void i(long timepoint);

    public abstract void j(int useDefault);

    public abstract void k(int reason, long suicideHostUin);

    public abstract void l();
}
