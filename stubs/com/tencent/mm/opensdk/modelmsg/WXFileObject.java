// Stand-in for the chat app's SDK: a file message, by the file's local path.
package com.tencent.mm.opensdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;

    @Override
    public int type() {
        return 6;
    }
}
