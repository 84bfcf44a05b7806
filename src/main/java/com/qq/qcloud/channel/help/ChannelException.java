/*
 * Unchecked base exception that ChannelClosedException and InvalidHostException extend; it holds
 * error code -1099 in a private field.
 */
package com.qq.qcloud.channel.help;

public class ChannelException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private int mErrCode = -1099;

}
