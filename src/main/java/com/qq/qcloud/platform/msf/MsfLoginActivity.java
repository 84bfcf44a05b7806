/*
 * Login screen for MSF mode. It supplies the layout, adds no extra views and has no registration
 * action. It turns login failures from the shared login activity into handler messages or an error
 * dialog. Back and cancel either leave verification mode, flag the login as cancelled, or detach
 * from and cancel the pending login request.
 */
package com.qq.qcloud.platform.msf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.helper.AppCleaner;
import com.qq.qcloud.platform.AbstractLoginActivity;

import org.slf4j.LoggerFactory;

public class MsfLoginActivity extends AbstractLoginActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_login;
    }
    
    @Override
    protected final void initViews() {
    }

    @Override
    protected final void onRegisterClicked() {
    }

    @Override
    protected final void onLoginErrorMessage(int msfRet, int socketErrorCode, String errorDetail) {
        // Error details are shown in a dialog built by AppCleaner.
        AppCleaner.showErrorDialog(this, msfRet, socketErrorCode, errorDetail);
    }

    @Override
    protected final void onLoginError(int errorType, int loginFailCode) {
        // Only errorType 2 is handled. For example, code 9 posts message 9 with the timeout tip.
        // Code 7 posts message 4 with the verify-failed text, but only while the verify view is
        // shown; otherwise the text is null. Any other code posts an empty message 4.
        if (2 == errorType) {
            if (7 == loginFailCode) {
                String msg = isVerifyShown() ? getString(R.string.login_verify_failed_toast) : null;
                getHandler().obtainMessage(4, msg).sendToTarget();
            } else if (9 == loginFailCode) {
                String msg = getString(R.string.tip_login_timeout);
                getHandler().obtainMessage(9, msg).sendToTarget();
            } else {
                getHandler().sendEmptyMessage(4);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the verify view is up, back first leaves verify mode; otherwise the login is
        // flagged as cancelled in AppContext and the activity finishes.
        if (isVerifyShown()) {
            setVerifyMode(false);
        } else {
            AppContext.getInstance().setLoginCancelled(true);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消登录，需要把之前的登录请求取消掉
        try {
            // The listener is removed first, and then the pending request for the current uin is
            // cancelled.
            if (loginService != null) {
                loginService.removeListener(loginCallback);
                loginService.cancelUin(String.valueOf(loginInfo.getUin()));
                LoggerFactory.getLogger("MsfLoginActivity").debug("login request canceled");
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("MsfLoginActivity").warn(Log.getStackTraceString(e));
        }
        super.onCancel(progressDialog);
    }

}
