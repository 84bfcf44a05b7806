package com.qq.qcloud.proto.msg;

import com.qq.qcloud.proto.request.BaseRequest;

/**
 * Posts a text to the user's Tencent Weibo. The current server has no command for it, so the
 * request stays without an argument and the scheduler answers it as not supported.
 */
public class WeiboSendRequest extends BaseRequest<Void> {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void prepare() {
        arg = null;
    }

    @Override
    public Void parse(Object rsp) {
        return null;
    }
}
