package com.qq.qcloud.proto;

/**
 * The web page a URL note keeps: its address.
 */
public class UrlNoteData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
