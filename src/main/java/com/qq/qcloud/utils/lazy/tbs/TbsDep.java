/*
 * Starts the QbSdk X5 environment on a new thread and reports back through a static ListenerList
 * shared by every instance. doInitialize registers a TbsListener that only logs download and
 * install events. It then builds a PreInitCallback whose two callbacks each call
 * notifyResult(true), and calls initX5Environment off the calling thread with the context from
 * setContext. setContext must come first, since canInitialize() requires mContext.
 */
package com.qq.qcloud.utils.lazy.tbs;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.lazy.AsyncDependency;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import app.thread.ThreadUtil2;

import java.io.Serializable;

import notify2.ListenerList;
import notify2.Notifier;

public class TbsDep extends AsyncDependency implements Serializable {
    /**
     * Static, so a listener added through any instance's getNotifier receives results from every
     * TbsDep.
     */
    public static final ListenerList NOTIFIER = new ListenerList();
    private Context mContext;
    public static final String TAG = "lazyinit";

    @Override
    public boolean canInitialize() {
        return mContext != null;
    }

    @Override
    public void doInitialize() {
        final QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // Reports success whatever the x5 load result was
                Log.e(TAG, " onViewInitFinished is " + x5Loaded + " is main: " + ThreadUtil2.isMainThread());
                notifyViewFinished(TbsDep.this, true);
            }

            @Override
            public void onCoreInitFinished() {
                Log.e(TAG, " onCoreInitFinished is main: " + ThreadUtil2.isMainThread());
                // Core completion also reports success, so one run can reach notifyResult twice,
                // once from each callback.
                notifyCoreFinished(TbsDep.this, true);
            }
        };

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Log.e(TAG, "tbs-onDownloadFinish  result = " + code);
            }

            @Override
            public void onInstallFinish(int code) {
                Log.e(TAG, "tbs-onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.e(TAG, "tbs-onDownloadProgress:" + progress);
            }
        });

        // The new thread keeps SDK setup off the caller; that caller is the main thread when
        // InitActivity's idle handler starts it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "is main: " + ThreadUtil2.isMainThread());
                // mContext is read when the thread runs, not when doInitialize builds the
                // Runnable.
                QbSdk.initX5Environment(getContext(TbsDep.this), callback);
            }
        });
        thread.start();
    }

    public static Context getContext(TbsDep dep) {
        return dep.mContext;
    }

    @NonNull
    @Override
    public <T extends Notifier> T createNotifier() {
        return (T) NOTIFIER;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public static void notifyViewFinished(TbsDep dep, boolean result) {
        dep.notifyResult(result);
    }

    public static void notifyCoreFinished(TbsDep dep, boolean result) {
        dep.notifyResult(result);
    }
}
