package com.qq.qcloud.utils;

import android.app.IntentService;

/**
 * A service that works off the intents started on it one at a time on its own worker thread
 * (onHandleIntent), and stops itself once none is left.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
