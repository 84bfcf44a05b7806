/*
 * Header of a received push message, carrying a message type and a sub-command read through
 * getters.
 */
package com.qq.qcloud.push;

public class PushReceiveMessageBase$MessageHeader
{
    private int msgtype;

    private int subcmd;

    public int getMsgtype()
    {
        return msgtype;
    }

    public int getSubCmd()
    {
        return subcmd;
    }

}
