package com.qq.qcloud.utils;

import android.app.IntentService;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;

/**
 * A service that works off the intents started on it one at a time on its own worker thread
 * (onHandleIntent), and stops itself once none is left.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    /**
     * Queues the intent (whose component names the service) on that service's worker thread.
     */
    public static void enqueue(Intent intent) {
        VelneliaApplication.getInstance().startService(intent);
    }
}
