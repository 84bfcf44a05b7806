// Stand-in for the chat app's open SDK: an image message body, by path (a file path or a content uri).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int type() {
        return 2;
    }
}
