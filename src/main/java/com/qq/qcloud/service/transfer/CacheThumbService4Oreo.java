package com.qq.qcloud.service.transfer;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Work handed to this service is accepted and dropped, because onHandleWork has an empty body.
 */
public class CacheThumbService4Oreo extends JobIntentService {
    @Override
    public void onHandleWork(@NonNull Intent intent) {
    }
}
