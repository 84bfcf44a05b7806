package com.qq.qcloud.ps.core;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.qq.qcloud.AppContext;

/**
 * The photo stream's auto mode: while started, a new or changed picture on the device tells the
 * task listener, which refreshes the photo stream. The accounts it refreshes are kept in the
 * {@link AutoRefreshUinStore}.
 */
class AutoRefreshManager {

    private final AppContext appContext;
    private final TaskListener taskListener;
    private ContentObserver observer;

    AutoRefreshManager(AppContext appContext, TaskListener taskListener) {
        this.appContext = appContext;
        this.taskListener = taskListener;
    }

    synchronized void start() {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                taskListener.onTaskChanged();
            }
        };
        appContext.getContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    synchronized void stop() {
        if (observer != null) {
            appContext.getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    void clear() {
        AutoRefreshUinStore.getInstance().clear();
    }

    void setUins(long[] uinList) {
        AutoRefreshUinStore.getInstance().setUins(uinList);
    }
}
