// Stand-in for the push SDK's XGPushShowedResult: a message's content and its app-defined content.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult{content=" + content + ", customContent=" + customContent + "}";
    }
}
