/*
 * Gives callers the push service as IServerPush by returning ServerPushManager.getInstance(),
 * which keeps the manager class behind the interface.
 */
package com.tencent.qqpim.push.accesslayer;

import com.tencent.qqpim.push.ServerPushManager;
import com.tencent.qqpim.push.accesslayer.interfaces.IServerPush;

public class ServerPushFactory {

    public static IServerPush getServerPush(){
        return ServerPushManager.getInstance();
    }

}
