package com.qq.qcloud.channel.base;

/**
 * What the channel tells about a reply besides its body.
 */
public class ChannelResponse {

    /** Details of a finished request; the replies read by the callers carry none yet. */
    public static class ChannelResponseInfo {
    }
}
