package com.qq.qcloud.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * A job service that takes queued work and handles each intent by doing nothing.
 */
public class FileSystemBackgroundService4Oreo extends JobIntentService {
    public FileSystemBackgroundService4Oreo() {
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

    }
}
