package com.qq.qcloud.utils;

import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;

/**
 * A service that works off the intents sent to it one at a time on its own worker thread
 * (onHandleIntent), and stops itself once none is left. sendIntent starts it from anywhere in the
 * app, without a Context at hand.
 */
public abstract class BaseService extends BaseIntentService {

    public BaseService(String name) {
        super(name);
    }

    public static void sendIntent(Intent intent) {
        VelneliaApplication.getInstance().startService(intent);
    }
}
