/*
 * Login screen for wtlogin mode. It shows a mobile-registration button that opens
 * MobileRegActivity and fills the account field from the launching intent. When registration left
 * credentials for auto-login, it logs in at once. Login failures of type 2 become handler
 * messages. Back and cancel leave verify mode, flag the login as cancelled, or detach the login
 * listener.
 */
package com.qq.qcloud.platform.wtlogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.platform.AbstractLoginActivity;
import com.qq.qcloud.login.reg.MobileRegActivity;

import org.slf4j.LoggerFactory;

public class WtloginActivity extends AbstractLoginActivity {

    private TextView regMobileButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extras handling also runs in onNewIntent, so a reused activity picks up new
        // extras.
        applyIntent(getIntent());
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_wt_login;
    }

    @Override
    protected final void initViews() {
        regMobileButton = (TextView) findViewById(R.id.reg_mobile_button);
        regMobileButton.setOnClickListener(this);
        regMobileButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any running progress dialog is closed before the new extras are applied.
        dismissProgressDialog();
        applyIntent(intent);
    }

    @Override
    protected final void onRegisterClicked() {
        startActivity(new Intent(this, MobileRegActivity.class));
    }

    private void applyIntent(Intent intent) {
        // The phone extra wins. For example, a null phone with UIN "12345" fills the field with
        // 12345; if both are empty, the field keeps its text.
        String phone = intent.getStringExtra("phone");
        if (null == phone || "".equals(phone)) {
            phone = intent.getStringExtra("UIN");
        }
        if (!TextUtils.isEmpty(phone)) {
            accountEdit.setText(phone);
        }
        boolean autoLogin = intent.getBooleanExtra("autologin", false);
        AppContext appContext = AppContext.getInstance();
        // 注册成功,自动登陆
        if (autoLogin && appContext.registeredAutoLogin) {
            accountEdit.setText(String.valueOf(appContext.registeredUin));
            passwordEdit.setText(appContext.registeredPassword);
            appContext.registeredAutoLogin = false;
            doLogin();
        }
    }
    
    @Override
    protected final void onLoginErrorMessage(int msfRet, int socketErrorCode, String errorDetail) {
    }

    @Override
    protected final void onLoginError(int errorType, int loginFailCode) {
        // 可处理通用的错误
        if (2 == errorType) {
            if (7 == loginFailCode) {
                String msg = getString(R.string.login_verify_failed_toast);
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
        // Verify mode is left first; otherwise the login is flagged cancelled in AppContext and
        // the activity finishes.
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
        // Only the listener is removed; no request is cancelled here.
        if (null != loginService) {
            loginService.removeListener(loginCallback);
            LoggerFactory.getLogger("WtloginActivity").debug("login request canceled");
        }
        super.onCancel(progressDialog);
    }
}
