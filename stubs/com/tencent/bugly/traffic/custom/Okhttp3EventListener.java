// Stand-in for Bugly's traffic-recording OkHttp event listener: records no traffic, passes every event on to the wrapped listener.
package com.tencent.bugly.traffic.custom;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class Okhttp3EventListener extends EventListener {
    private final EventListener wrapped;

    public Okhttp3EventListener() {
        this(null);
    }

    public Okhttp3EventListener(EventListener wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void callStart(Call call) {
        if (wrapped != null) {
            wrapped.callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (wrapped != null) {
            wrapped.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (wrapped != null) {
            wrapped.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (wrapped != null) {
            wrapped.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        if (wrapped != null) {
            wrapped.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (wrapped != null) {
            wrapped.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (wrapped != null) {
            wrapped.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (wrapped != null) {
            wrapped.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (wrapped != null) {
            wrapped.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (wrapped != null) {
            wrapped.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (wrapped != null) {
            wrapped.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (wrapped != null) {
            wrapped.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        if (wrapped != null) {
            wrapped.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (wrapped != null) {
            wrapped.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        if (wrapped != null) {
            wrapped.requestFailed(call, ioe);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (wrapped != null) {
            wrapped.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (wrapped != null) {
            wrapped.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        if (wrapped != null) {
            wrapped.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (wrapped != null) {
            wrapped.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        if (wrapped != null) {
            wrapped.responseFailed(call, ioe);
        }
    }

    @Override
    public void callEnd(Call call) {
        if (wrapped != null) {
            wrapped.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (wrapped != null) {
            wrapped.callFailed(call, ioe);
        }
    }
}
