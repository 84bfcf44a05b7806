package com.qq.qcloud.service.transfer;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Work handed to this service is handled the way CacheThumbService handles it on older systems.
 */
public class CacheThumbService4Oreo extends JobIntentService {
    private static final int JOB_ID = 1002;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CacheThumbService4Oreo.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        CacheThumbService.dispatchAction(intent);
    }
}
