/*
 * A JobService that runs the same steps as NetworkReceiver: it logs, reports event 6, and applies
 * the same connected, stored-id, logged-in and not-registered checks before asking
 * FileSystemServiceHelper to register push. Its return value tells the scheduler whether work is
 * still running. It returns true only when registration was requested, and the ResultReceiver
 * callback then ends the job.
 */
package com.qq.qcloud.receiver;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;

import db.AliveHelper;

import app.action.FileSystemServiceHelper;

@RequiresApi(VERSION_CODES.LOLLIPOP)
public class NetworkReceiverService4Oreo extends JobService {

  @Override
  public boolean onStartJob(JobParameters jobParams) {
    final String TAG = "NetworkReceiverService4Oreo";
    LogUtils.logInfo(TAG, "network change");
    AliveHelper.reportEvent(6);

    boolean doPushRegister = false;
    if (NetworkUtils2.isConnected(getApplicationContext())) {
      String regId = PreferenceUtil.getXiaomiRegId();
      doPushRegister = !TextUtils.isEmpty(regId);
      doPushRegister = doPushRegister && VelneliaApplication.getInstance().isLoggedIn()
              && !PreferenceUtil.isRegedXiaomiPush();
      if (doPushRegister) {
          // With a null handler, the ResultReceiver runs onReceiveResult directly on the thread
          // that sends the result.
          FileSystemServiceHelper.registerXgPush(getApplicationContext(), regId, new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
              LogUtils.logInfo(TAG, "push register handled");
              // The false argument asks the scheduler not to reschedule; the job ends whatever
              // result code arrives.
              jobFinished(jobParams, false);
            }
          });
      }
    }

    if (!doPushRegister) {
      LogUtils.logInfo(TAG, "no do push register");
    }
    // Returning false with no registration tells the scheduler the job is already complete.
    return doPushRegister;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning false means a job stopped early by the system is not retried.
    return false;
  }
}
