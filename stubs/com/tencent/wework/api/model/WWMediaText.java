// Stand-in for the work chat app's SDK: a text message.
package com.tencent.wework.api.model;

public class WWMediaText extends BaseMessage {
    public String text;

    public WWMediaText() {
    }

    public WWMediaText(String text) {
        this.text = text;
    }
}
