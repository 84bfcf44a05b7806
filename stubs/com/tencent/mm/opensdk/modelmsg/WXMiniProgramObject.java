// Stand-in for the chat app's open SDK: a mini program message body, with a web page link for old versions.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;

    @Override
    public int type() {
        return 36;
    }
}
