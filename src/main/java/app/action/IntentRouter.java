/*
 * Routes an Intent to the single IntentRouter by its action string. createHandler maps each of
 * three known action strings to a new handler instance. Intents with no action return early, and
 * unknown actions yield null, so nothing runs.
 */
package app.action;

import android.content.Context;
import android.content.Intent;

import app.action3.GetGeoInfoAction;
import intent.action.DeviceRegisterAction;
import intent.action.IntentHandler;
import intent.action.SyncFilesAction;

//Intent请求路由器 主要负责生成对应的Handler实例
public class IntentRouter extends IntentDispatcher {

    public static IntentRouter instance;

    public IntentRouter() {
    }

    /**
     * Static and synchronized on the class, so the lazy creation of the single router and the
     * dispatch call are serialized across callers.
     */
    public static synchronized void dispatch(Context ctx, Intent intent) {
        if (instance == null) {
            instance = new IntentRouter();
        }
        // A null action would fail in the switch inside createHandler, so it is filtered out here
        // first.
        if (intent.getAction() == null) {
            return;
        }
        instance.dispatch(intent.getAction(), intent);
    }

    @Override
    public IntentHandler createHandler(String key) {
        // Stays null for any key not listed below, which makes createTask return null.
        IntentHandler task = null;
        switch (key) {
            case "com.qq.qcloud.action.ACTION_REGISTER_XG_PUSH":
                task = new DeviceRegisterAction();
                break;
            case "com.qq.qcloud.action.ACTION_REQUEST_GEO":
                task = new GetGeoInfoAction();
                break;
            case "com.qq.qcloud.action.SYNC_FILES_FROM_CLOUD":
                task = new SyncFilesAction();
                break;
        }
        return task;
    }
}
