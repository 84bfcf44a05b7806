// Stand-in for the ad SDK's plain network request: its URL, method (1 is POST) and body; nothing is sent here.
package com.qq.e.comm.net.rr;

public class PlainRequest {
    public final String url;
    public final int method;
    public final byte[] body;

    public PlainRequest(String url, int method, byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }
}
