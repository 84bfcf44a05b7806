/*
 * Runnable wrapper that performs one command send and turns a thrown ProtoException into an error
 * report. Subclasses implement sendCmd, and run catches the exception and logs it. It substitutes
 * the localized network time-out text when the message is empty and posts a TeamListHolder event
 * for code 27209. It then calls the dispatcher with code 1.
 */
package com.qq.qcloud.proto.cmd;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;

import app.action.ResultDispatcher;
import event.EventCenter;
import app.team2.TeamListAction;

abstract class AnnoServiceJob implements Runnable {
    private static final String TAG = "AnnoServiceJob";
    private static final int TEAM_REMOVE_ERROR_CODE = 27209;
    protected ResultDispatcher mServiceCallback;
    protected CmdInjector mCmdInjector;

    public AnnoServiceJob(ResultDispatcher serviceCallback, CmdInjector cmdInjector) {
        mServiceCallback = serviceCallback;
        mCmdInjector = cmdInjector;
    }

    @Override
    public void run() {
        try {
            sendCmd();
        } catch (ProtoException e) {
            Logger2.logWarn(TAG, "errorCode=" + e.getErrorCode() + "; errorMsg=" + e.getErrorMsg());
            String errorMsg = e.getErrorMsg();
            // TextUtils.isEmpty covers both null and "", so the ProtoException constructors that
            // store "" still yield a readable message.
            if (TextUtils.isEmpty(e.getErrorMsg())) {
                errorMsg = VelneliaApplication.getInstance().getString(R.string.network_time_out);
            }
            // The event is posted even when no dispatcher is attached.
            if (e.getErrorCode() == TEAM_REMOVE_ERROR_CODE) {
                TeamListAction.TeamListHolder teamHolder = new TeamListAction.TeamListHolder();
                EventCenter.getDefault().post(teamHolder);
            }
            if (mServiceCallback != null) {
                PackMap operBundle = new PackMap();
                operBundle.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
                operBundle.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                mServiceCallback.callback(1, operBundle);
            }
        }
    }

    public abstract void sendCmd() throws ProtoException;
}
