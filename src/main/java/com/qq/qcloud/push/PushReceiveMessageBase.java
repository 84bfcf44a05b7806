/*
 * Base for received push messages, holding the header that getHd returns.
 */
package com.qq.qcloud.push;

public class PushReceiveMessageBase
{
    private PushReceiveMessageBase$MessageHeader hd;

    public PushReceiveMessageBase$MessageHeader getHd()
    {
        return hd;
    }

}
