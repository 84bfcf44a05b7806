// Stand-in for the work chat app's SDK: makes an api that finds no work chat app on this device and sends nothing.
package com.tencent.wework.api;

import android.content.Context;
import android.util.Log;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean isWWAppInstalled() {
                return false;
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                Log.i("WWAPI", "not sent, the work chat app is not installed: "
                        + (message == null ? null : message.getClass().getSimpleName()));
                return false;
            }
        };
    }
}
