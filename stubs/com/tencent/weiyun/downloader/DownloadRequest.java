// Stand-in for the Weiyun downloader SDK: one download request, its URL and the host and port configured for it.
package com.tencent.weiyun.downloader;

public class DownloadRequest {
    private final String url;
    private final String host;
    private final int port;

    public DownloadRequest(String url, String host, int port) {
        this.url = url;
        this.host = host;
        this.port = port;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
