package com.qq.qcloud.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * A job service that takes queued work and handles each intent the way FileSystemBackgroundService
 * does on older systems.
 */
public class FileSystemBackgroundService4Oreo extends JobIntentService {
    private static final int JOB_ID = 1001;

    public FileSystemBackgroundService4Oreo() {
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FileSystemBackgroundService4Oreo.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        FileSystemBackgroundService.dispatchAction(intent);
    }
}
