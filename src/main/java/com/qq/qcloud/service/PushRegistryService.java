package com.qq.qcloud.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import app.action.IntentRouter;
import app.devicecompat.AppDetailOpener;

/**
 * Push token registration with the server. Unregistering sends the register-push request with op
 * type 2 (registering uses 1); the result code reaches the receiver, 0 on success.
 */
public class PushRegistryService {
    public static void fetchOutlinkDownloadUrl(String shareKey, long fileOwner, String fileId, String fileName, String pdirKey, long fileSize, app.action.ResultDispatcher callback) {
        app.action.FileSystemServiceHelper.getOutlinkDownloadUrl(shareKey, fileOwner, fileId, fileName, pdirKey, fileSize, callback);
    }

    public static void unregisterPush(Context context, String token, ResultReceiver receiver) {
        Intent intent = new Intent().setAction("com.qq.qcloud.action.ACTION_REGISTER_XG_PUSH")
                .putExtra("com.qq.qcloud.EXTRA_REGISTER_ID", token)
                .putExtra("com.qq.qcloud.EXTRA_DEVICE_INFO", AppDetailOpener.getInstance().getDeviceInfo())
                .putExtra("com.qq.qcloud.EXTRA_OP_TYPE", 2)
                .putExtra("com.qq.qcloud.extra.RECEIVER", receiver);
        IntentRouter.dispatch(context, intent);
    }
}
