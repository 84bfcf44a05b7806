/*
 * Lets the user enter an independent password and sends its MD5 hash to
 * FileSystemServiceHelper.setPwdWx. The flag is true in working mode 1, the default, and false
 * otherwise; the false path's texts speak of closing the password. On success it refreshes the
 * user info and closes with RESULT_OK. Input checks, the service reply and the user-info refresh
 * all report back as Handler messages, so handleMsg makes every UI change. The flow is
 * verifyIndependentPwd, checkPasswordValid, sendVerifyRequest, VerifyPasswordResultCallback,
 * handleMsg, queryUserInfo, SetPasswordResultCallback, then handleMsg again, which finishes the
 * screen. The workingMode field, read once in onCreate, picks the texts, the request flag and the
 * result event.
 */
package com.qq.qcloud.indept;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;

import java.security.NoSuchAlgorithmException;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.provider.DeviceInfo;
import app.provider.UserActivityTracker;

public class OpenIndependentPasswordInWXActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "OpenIndependentPasswordInWXActivity";

    /**
     * The what codes posted to this activity's handler; each check or reply path posts one, and
     * handleMsg switches on it.
     */
    private static final int EVENT_VERIFY_PASSWORD_RESULT = 1;
    private static final int EVENT_PASSWORD_LENGTH_ERROR = 3;
    private static final int EVENT_PASSWORD_EMPTY_ERROR = 4;
    private static final int EVENT_NETWORK_ERROR = 5;
    private static final int EVENT_DELETE_PWD_RESULT = 6;
    private static final int EVENT_USER_INFO_UPDATED = 7;

    /**
     * Shows the clear button only while the input has non-blank text; because of trim, a field
     * holding only spaces still hides it.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String input = passwordInput.getText().toString().trim();
            boolean enable = (input != null && !input.equals(""));
            clearButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextView verifyHintText;
    private EditText passwordInput;
    private ImageView clearButton;
    private TextView verifyButton;

    /**
     * Mode 1 sets the password, and any other value takes the closing path. Read once in onCreate,
     * and also read by VerifyPasswordResultCallback to choose which result event to post.
     */
    private int workingMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityWithoutLock();

        // Defaults to 1 when the caller passes no mode.
        workingMode = getIntent().getIntExtra("working_mode", 1);
        setContentView(R.layout.activity_open_password_in_wx_login);

        setTitleText(R.string.open_indept_passwd);

        //设置提示语
        verifyHintText = (TextView) findViewById(R.id.indep_password_verity_txt);

        //初始化密码输入框
        passwordInput = (EditText) findViewById(R.id.indep_password_txt);
        // Tapping the field shows the cursor again; the error paths in handleMsg also turn it on
        // after refocusing.
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setCursorVisible(true);
            }
        });
        passwordInput.addTextChangedListener(passwordTextWatcher);

        //初始化清空按钮
        clearButton = (ImageView) findViewById(R.id.indep_password_clear_btn);
        //初始化校验按钮

        verifyButton = (TextView) findViewById(R.id.indep_password_verify_btn);


        // Must be assigned before any click, because checkPasswordValid reads mApplication to test
        // the network.
        mApplication = VelneliaApplication.getInstance();

        // In mode 1 the hint embeds the account number from getUin(); for uin 12345 the format
        // string receives "12345".
        if (workingMode == 1) {
            long uin = getUin();
            verifyHintText.setText(String.format(getString(R.string.indept_pwd_text_in_wx_login), String.valueOf(uin)));
            setTitleText(getString(R.string.open_indept_passwd));
        } else {
            verifyHintText.setText(R.string.indep_password_verify_for_change_passwd);

            setTitleText(getString(R.string.close_indept_passwd));
        }

        // Registered before the requestFocus call below, so that call can trigger it too and set
        // the keyboard mode for the first focus.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    adjustSoftInputMode();
                }
            }
        });
        passwordInput.requestFocus();
        passwordInput.setCursorVisible(true);

        clearButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
    }


    /**
     * 发送设置密码请求
     */
    public void sendVerifyRequest(String password) {
        // The reply comes back through VerifyPasswordResultCallback, which re-posts it to the
        // handler according to workingMode.
        FileSystemServiceHelper.setPwdWx(workingMode == 1, password, new VerifyPasswordResultCallback(this));
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id for the three views registered in onCreate; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.indep_password_verify_btn: {
                verifyIndependentPwd(view);
                break;
            }
            case R.id.indep_password_clear_btn: {
                clearPassword(view);
                break;
            }
            case R.id.btn_forget_pwd:
                onForgetPasswd(view);
                break;
        }
    }

    public void clearPassword(View view) {
        passwordInput.setText("");
    }

    public void onForgetPasswd(View view) {
        openForgetPasswordPage();
    }

    /**
     * Opens the plain web view with the forget-password URL from the user info, or an empty URL
     * when no user info is loaded.
     */
    private void openForgetPasswordPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.find_indept_pwd_title));
        UserConfig.UserInfo userinfo = VelneliaApplication.getInstance().getUserInfo();
        String pwdUrl;
        if (userinfo != null) {
            pwdUrl = userinfo.getPwdForgetUrl();
        } else {
            pwdUrl = "";
        }
        LogUtils.logDebug(TAG, "url=" + pwdUrl);
        intent.putExtra("url", pwdUrl);
        startActivity(intent);
    }


    /**
     * Order matters: the network is checked first, so with no network an empty field reports the
     * network error, not the empty one. Each failure posts exactly one event and returns false.
     * For example, "abc12" (5 characters) passes the first two checks and posts
     * EVENT_PASSWORD_LENGTH_ERROR.
     */
    private boolean checkPasswordValid(String password) {
        if (!NetworkUtils2.isNetworkAvailable(mApplication.getApplicationContext())) {
            getHandler().sendEmptyMessage(EVENT_NETWORK_ERROR);
            return false;
        }
        if (password == null || password.length() <= 0) {
            getHandler().sendEmptyMessage(EVENT_PASSWORD_EMPTY_ERROR);
            return false;
        }
        if (password.length() < 6) {
            getHandler().sendEmptyMessage(EVENT_PASSWORD_LENGTH_ERROR);
            return false;
        }
        return true;
    }

    public void verifyIndependentPwd(View view) {
        // The raw text is checked and hashed without trim, so surrounding spaces count toward the
        // six-character minimum and become part of the hash.
        String password = passwordInput.getText().toString();
        if (!checkPasswordValid(password))
            return;
        // If hashing throws IllegalArgumentException, the click ends silently, with no message and
        // no loading dialog.
        try {
            password = ItemCache.hash(password, "MD5");
        } catch (IllegalArgumentException e) {
            return;
        }

        // The request is sent before the keyboard is hidden and the loading dialog shown;
        // handleMsg dismisses that dialog on every reply path.
        sendVerifyRequest(password);
        SoftKeyboardStateListener.hideSoftKeyboard(passwordInput.getWindowToken(), 0);
        showLoadingDialog(getString(R.string.indep_password_verify_ing));
    }

    @Override
    public void handleMsg(Message message) {
        int resId;
        switch (message.what) {
            // arg1 carries the callback's command value. A value of 0 counts as success and starts
            // a user-info refresh while the loading dialog stays up; any other value closes the
            // dialog and shows a failure bubble.
            case EVENT_VERIFY_PASSWORD_RESULT: {
                if (message.arg1 == 0) {
                    ServiceActions.queryUserInfo(new SetPasswordResultCallback(this), false);
                } else {
                    dismissLoadingDialog();
                    resId = R.string.wx_pwd_confirm_failed;
                    showBubbleFail(getString(resId));
                }
                break;
            }
            case EVENT_PASSWORD_EMPTY_ERROR:
                showBubbleFail(getString(R.string.indep_password_verify_empty));
                passwordInput.requestFocus();
                passwordInput.setCursorVisible(true);
                break;
            case EVENT_PASSWORD_LENGTH_ERROR:
                showBubbleFail(getString(R.string.indep_password_too_short));
                passwordInput.setText("");
                passwordInput.requestFocus();
                passwordInput.setCursorVisible(true);

                break;
            case EVENT_NETWORK_ERROR:
                showBubbleFail(getString(R.string.no_network));
                break;
            // Unlike the set path, the dialog is dismissed before the refresh, so on success no
            // loading dialog is visible while the user info reloads.
            case EVENT_DELETE_PWD_RESULT: {
                dismissLoadingDialog();
                if (message.arg1 == 0) {
                    //修改成功
                    ServiceActions.queryUserInfo(new SetPasswordResultCallback(this), false);
                } else {
                    int failResId = R.string.delete_indept_pwd_fail;
                    showBubbleFail(failResId);
                }
                break;
            }
            // Reached only through SetPasswordResultCallback. Whatever the refresh returned, the
            // screen shows a success bubble for its mode, returns RESULT_OK and closes with no
            // animation.
            case EVENT_USER_INFO_UPDATED: {
                dismissLoadingDialog();
                if (workingMode == 1) {
                    int succResId = R.string.wx_pwd_confirm_success;
                    showBubbleSucc(getString(succResId));
                } else {
                    resId = R.string.close_indept_passwd_result;
                    showBubbleSucc(resId);
                }
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
        }
    }

    /**
     * Turns the user-info query reply into EVENT_USER_INFO_UPDATED, with the command in arg1 and
     * the PackMap in obj; handleMsg reads neither.
     */
    public static class SetPasswordResultCallback extends WeakResultCallback<OpenIndependentPasswordInWXActivity> {

        public SetPasswordResultCallback(OpenIndependentPasswordInWXActivity target) {
            super(target);
        }

        @Override
        public void onReceiveResult(OpenIndependentPasswordInWXActivity target, int command, PackMap result) {
            Handler h = target.getHandler();
            Message.obtain(h, EVENT_USER_INFO_UPDATED, command, 0, result).sendToTarget();
        }
    }


    /**
     * Routes the password reply by the target's workingMode: mode 1 becomes
     * EVENT_VERIFY_PASSWORD_RESULT, any other mode EVENT_DELETE_PWD_RESULT. The command value goes
     * in arg1, where handleMsg tests it against 0.
     */
    public static class VerifyPasswordResultCallback extends WeakResultCallback<OpenIndependentPasswordInWXActivity> {

        public VerifyPasswordResultCallback(OpenIndependentPasswordInWXActivity target) {
            super(target);
        }

        @Override
        public void onReceiveResult(OpenIndependentPasswordInWXActivity target, int command, PackMap result) {
            Handler h = target.getHandler();
            if (target.workingMode == 1) {
                Message.obtain(h, EVENT_VERIFY_PASSWORD_RESULT, command, 0, result).sendToTarget();
            } else {
                Message.obtain(h, EVENT_DELETE_PWD_RESULT, command, 0, result).sendToTarget();
            }
        }
    }


    /**
     * 根据机型设置软键盘模式
     */
    private void adjustSoftInputMode() {
        // Devices whose model string contains an entry here get SOFT_INPUT_ADJUST_NOTHING, and all
        // others get ADJUST_RESIZE. Both settings keep the keyboard always visible, and the loop
        // returns at the first match.
        final String[] models = {"Galaxy Nexus"};
        String model = DeviceInfo.getModel();
        int count = models.length;
        for (int i = 0; i < count; ++i) {
            if (model.contains(models[i])) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return;
            }
        }
        // simply set to adjust resize
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onUserInteraction() {
        // Records the interaction before the base class handles it.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }


}
