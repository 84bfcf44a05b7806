// Stand-in for the chat app's open SDK: a text message body.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public int type() {
        return 1;
    }
}
