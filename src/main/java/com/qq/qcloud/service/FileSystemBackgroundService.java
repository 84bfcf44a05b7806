/*
 * Runs file sync, geo lookup and push-registration work off the main thread by routing Intent
 * actions to handler objects. Callers go through startServiceCompat. It starts this service
 * directly where allowed and otherwise enqueues the same Intent on the Oreo variant. On the direct
 * path onHandleIntent passes the Intent to dispatchAction.
 */
package com.qq.qcloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import intent.action.IntentHandler;
import intent.action.SyncFilesAction;
import intent.action.DeviceRegisterAction;
import app.action3.GetGeoInfoAction;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.DeviceUtils;

public class FileSystemBackgroundService extends IntentService {

    public static void startServiceCompat(Context cxt, Intent intent){
        boolean started = false;
        // Direct start is tried below API 26 or when the target SDK is below 26. On API 26 and
        // later, startService can throw IllegalStateException while the app is in the background.
        // That exception is caught here so the enqueue path below runs instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || DeviceUtils.getTargetSdkVersion() < 26) {
            intent.setClass(cxt, FileSystemBackgroundService.class);
            try {
                cxt.startService(intent);
                started = true;
            } catch (IllegalStateException e) {
                Logger.error("FileSystemBackgroundService", "startServiceCompat error", e);
            }
        }
        // Below API 26 a failed start is only logged, because the enqueue path exists only on 26
        // and later.
        if(!started) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setClass(cxt, FileSystemBackgroundService4Oreo.class);
                FileSystemBackgroundService4Oreo.enqueueWork(cxt, intent);
            }
        }
    }

	public FileSystemBackgroundService() {
		super("FileSystemBackgroundService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		dispatchAction(intent);
	}

	/**
	 * Static, so it needs no service instance. A null Intent, an empty action or an unknown action
	 * is silently ignored, and each call builds a fresh handler.
	 */
	static void dispatchAction(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		IntentHandler serviceAction = null;
		switch (action) {
		case "com.qq.qcloud.action.SYNC_FILES_FROM_CLOUD":
			serviceAction = new SyncFilesAction();
			break;
		case "com.qq.qcloud.action.ACTION_REQUEST_GEO":
			serviceAction = new GetGeoInfoAction();
			break;
		case "com.qq.qcloud.action.ACTION_REGISTER_XG_PUSH":
			serviceAction = new DeviceRegisterAction();
			break;	
		}
		if (serviceAction != null) {
			serviceAction.handle(intent);
		}
	}

}
