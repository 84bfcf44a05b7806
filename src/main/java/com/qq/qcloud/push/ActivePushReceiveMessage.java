/*
 * Received push message whose body is the ActiveMessageBody returned by getBd.
 */
package com.qq.qcloud.push;

public class ActivePushReceiveMessage extends PushReceiveMessageBase
{
    private ActivePushReceiveMessage$ActiveMessageBody bd;

    public ActivePushReceiveMessage$ActiveMessageBody getBd()
    {
        return bd;
    }

}
