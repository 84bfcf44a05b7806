package com.tencent.qqpim.push.accesslayer.interfaces;

import android.content.Context;

public interface IServerPush {

    /**
     * 启动ServerPush服务
     *
     * @param context 上下文
     */
    void start(Context context);

    /**
     * 停止ServerPush服务
     */
    void stop();

    /**
     * Reports whether start has been called without a later stop.
     */
    boolean isStart();

    /**
     * 设置ServerPush消息回调监听。
     *
     * @param l 回调监听
     */
    void registerListener(IServerPushListener l);

}
