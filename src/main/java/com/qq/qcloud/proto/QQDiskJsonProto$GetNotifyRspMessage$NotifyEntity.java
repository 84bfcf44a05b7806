package com.qq.qcloud.proto;

/**
 * A notice of the GET_NOTIFY answer: its id, its text and the page it leads to.
 */
public class QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity {
    private String nid;
    private String content;
    private String url;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
