// Stand-in for the push SDK's XGPushClickedResult: a message's content and its app-defined content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String content;
    private final String customContent;

    public XGPushClickedResult(String content, String customContent) {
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
        return "XGPushClickedResult{content=" + content + ", customContent=" + customContent + "}";
    }
}
