/*
 * Runs a launch step that, when an activity is set, the network check passes and no login jump is
 * pending, asks a service either whether the independent password exists (if the cached config
 * marks it open) or whether the feature is open. Both service answers are only logged through the
 * two nested callbacks. Whatever the branch, it then queues BasicMetaQuery.listAll() on the
 * application work thread. It reports success to the step callback at once, without waiting for
 * either answer.
 */
package app.launch;

import androidx.annotation.NonNull;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.cache.BasicMetaQuery;
import stepcore.Step;
import stepcore.StepCallback;
import app.task.TaskRunner;

public class IndependentPwdStep implements Step {

    public static final String TAG = "IndependentStep";
    /**
     * Must be set before start(); if it is null the step reports false and neither queries nor
     * queues anything.
     */
    public BaseFragmentActivity activity;

    @Override
    public void start(@NonNull final StepCallback callback) {
        if (activity == null) {
            callback.onResult(false);
            return;
        }

        // Both conditions must hold for a service query; otherwise the step only logs and goes on
        // to the meta query and the true result below.
        if (activity.checkAndShowNetworkStatus(false) && !VelneliaApplication.getInstance().shouldJumpToLogin()) {
            if (VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen()) {
                // 如果已经开启独立密码功能，使用checkIndependentPwd()去验证独立密码是否已经被设置。
                LogUtils.logInfo(TAG, "start check Independent Password exist");
                ServiceActions.checkIndependentPwd(new PwdExistCheckCallback(this));
            } else {
                // 如果还没有开启独立密码功能，每次启动查询一下是否已经开启独立密码功能
                LogUtils.logInfo(TAG, "start check Independent Password is open");
                ServiceActions.queryIndependentPwd(new PwdOpenCheckCallback(this));
            }
        } else {
            LogUtils.logInfo(TAG, "Do not have to check independent password");
        }

        // Queued whenever an activity exists, even when no password query was sent; it runs off
        // the calling thread.
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext tc) {
                BasicMetaQuery.listAll();
                return null;
            }
        });

        // Reported before any service answer arrives, so the step's result never depends on the
        // password checks.
        callback.onResult(true);
    }

    @Override
    public void cancel() {
    }

    public static class PwdExistCheckCallback extends WeakResultCallback<IndependentPwdStep> {
        public PwdExistCheckCallback(IndependentPwdStep reference) {
            super(reference);
        }

        @Override
        public void onReceiveResult(IndependentPwdStep receiver, int resultCode, PackMap data) {
            if (resultCode == 0) {
                LogUtils.logInfo(TAG, "Independent password is ok");
            } else {
                // The failure branch unboxes the error-code entry directly, so it relies on data
                // holding an Integer under that key.
                LogUtils.logWarn(TAG, "check idp pwd ok failed: " + ((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue() + "," +
                        (String) data.get("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }

    public static class PwdOpenCheckCallback extends WeakResultCallback<IndependentPwdStep> {

        public PwdOpenCheckCallback(IndependentPwdStep reference) {
            super(reference);
        }

        @Override
        public void onReceiveResult(IndependentPwdStep receiver, int resultCode, PackMap data) {
            if (resultCode == 0) {
                // Unboxes the flag directly, so a success result must carry a Boolean under this
                // key; the value is only logged here.
                if ((Boolean) data.get("com.qq.qcloud.userconfig.INDEPENTPWD_OPEN")) {
                    LogUtils.logInfo(TAG, "Independent password exist");
                } else {
                    LogUtils.logInfo(TAG, "Independent password not exist");
                }
            } else {
                LogUtils.logWarn(TAG, "check idp pwd exist failed: " + ((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue() + "," +
                        (String) data.get("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }
}
