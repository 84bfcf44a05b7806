package com.qq.qcloud.cloudfile.task.sync;

import android.os.AsyncTask;

import app.callback.CallbackRegistry;

/**
 * Tells the file and note lists that the cloud tree changed, so they load it again; the lists
 * are told off the UI thread.
 */
public class RefreshTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... params) {
        CallbackRegistry.getInstance().notifyListeners();
        return null;
    }
}
