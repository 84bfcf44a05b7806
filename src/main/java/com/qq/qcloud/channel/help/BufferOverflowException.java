/*
 * Unchecked exception that holds the error code -1011 in a private field.
 */
package com.qq.qcloud.channel.help;

public class BufferOverflowException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private int mErrCode = -1011;
}
