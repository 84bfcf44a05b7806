package com.qq.qcloud.widget.player;

/** One piece of a transcoded video: where it plays in the order, where it is fetched and how long it lasts (ms). */
public class VideoPiece {
    private int order;
    private String sha1;
    private long size;
    private String url;
    private String cookie;
    private long pieceTime;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public long getPieceTime() {
        return pieceTime;
    }

    public void setPieceTime(long pieceTime) {
        this.pieceTime = pieceTime;
    }
}
