// Stand-in for the contacts sync SDK's push service: there is no push server, so it never starts.
package com.tencent.qqpim.push;

import android.content.Context;

import com.tencent.qqpim.push.accesslayer.interfaces.IServerPush;
import com.tencent.qqpim.push.accesslayer.interfaces.IServerPushListener;

public class ServerPushManager implements IServerPush {
    private static ServerPushManager instance;
    private IServerPushListener listener;

    private ServerPushManager() {
    }

    public static synchronized ServerPushManager getInstance() {
        if (instance == null) {
            instance = new ServerPushManager();
        }
        return instance;
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isStart() {
        return false;
    }

    @Override
    public void registerListener(IServerPushListener l) {
        listener = l;
    }
}
