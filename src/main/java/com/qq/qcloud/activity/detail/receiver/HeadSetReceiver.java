package com.qq.qcloud.activity.detail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机拔出时通知播放页（通常暂停播放）。接收器注册在播放页所在的 Activity 上，
 * 由该 Activity 实现 HeadSetListener。
 */
public class HeadSetReceiver extends BroadcastReceiver {

    public interface HeadSetListener {
        void onHeadSetDisconnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // The sticky broadcast delivered at registration reports the current state; only a
        // change to "unplugged" (state 0) is passed on.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (intent.getIntExtra("state", -1) == 0 && context instanceof HeadSetListener) {
            ((HeadSetListener) context).onHeadSetDisconnected();
        }
    }
}
