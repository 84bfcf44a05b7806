// Stand-in for the work chat app's SDK: a web link message with a thumbnail (bytes or url).
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public byte[] thumbData;
    public String thumbUrl;
}
