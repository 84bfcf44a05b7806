/*
 * Holds a push message body's digest text and active id, readable only through getters.
 */
package com.qq.qcloud.push;

public class ActivePushReceiveMessage$ActiveMessageBody extends PushMessageBody
{
    private String digest;

    private int active_id;

    public String getDigest()
    {
        return digest;
    }

    public int getActiveId()
    {
        return active_id;
    }

}
