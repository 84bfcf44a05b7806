/*
 * ChannelException subtype with only a no-argument constructor, so it carries no message or cause.
 */
package com.qq.qcloud.channel.help;

public class ChannelClosedException extends ChannelException {

    public ChannelClosedException() {
        super();
    }
}
