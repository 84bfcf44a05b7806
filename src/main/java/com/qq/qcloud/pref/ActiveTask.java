package com.qq.qcloud.pref;

import android.os.AsyncTask;

import com.qq.qcloud.VelneliaApplication;

/**
 * Gets the signed-in account's key for web pages off the main thread, then opens the current
 * activity's page with it.
 */
class ActiveTask extends AsyncTask<Void, Void, byte[]> {

    private final IncreaseSpaceActivity activity;

    ActiveTask(IncreaseSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        return VelneliaApplication.getInstance().getWnsLoginProxy().fetchWebKey(activity.account.getUinString());
    }

    @Override
    protected void onPostExecute(byte[] clientKey) {
        if (!activity.isFinishing()) {
            IncreaseSpaceActivity.openActiveUrl(activity, clientKey);
        }
    }
}
