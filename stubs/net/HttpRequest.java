// Stand-in for the reporting SDK's HTTP request: there is no report server here, so executing it sends nothing and answers a network error.
package net;

import java.util.Map;

public final class HttpRequest {
    public final String url;
    public final boolean get;
    public final Map<String, String> headers;
    public final byte[] body;
    public final int timeout;
    public String category;

    public HttpRequest(String url, boolean get, Map<String, String> headers, byte[] body, int timeout) {
        this.url = url;
        this.get = get;
        this.headers = headers;
        this.body = body;
        this.timeout = timeout;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public HttpResponse execute() {
        HttpResponse response = new HttpResponse();
        response.a = -1;
        response.c = 0;
        return response;
    }
}
