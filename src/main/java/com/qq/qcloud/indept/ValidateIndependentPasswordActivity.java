/*
 * Asks for the independent password, hashes it with MD5 and verifies it with the server from a
 * work thread. Then, depending on the working mode from the intent, it either marks the password
 * verified and closes, or deletes the password. VerifyPasswordTask sends the request, and its
 * callback stores the returned token and posts a result. handleMsg counts failures in the
 * application's cache, and on success onNextStep calls saveAndFinish or deletePassword, whose
 * callback posts the delete result. A third consecutive failure logs the user out, and in login
 * mode so does going back. Every UI change happens in handleMsg on the activity's handler.
 */
package com.qq.qcloud.indept;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PathUtils;

import app.auth2.TokenHelper;
import pb.BytesValue;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import app.provider.DeviceInfo;
import app.provider.UserActivityTracker;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

import task.TaskRunner;

public class ValidateIndependentPasswordActivity extends BaseFragmentActivity {
    private static final String TAG = "ValidateIndependentPasswordActivity";

    /**
     * Values of the "working_mode" extra; 1 is the default and the only mode in which back logs
     * out.
     */
    private static final int MODE_VALIDATE_LOGIN = 1;
    private static final int MODE_VALIDATE_AND_MODIFY = 2;
    private static final int MODE_VALIDATE_AND_DELETE = 3;
    private static final int MODE_VALIDATE_TO_DO = 4;

    /**
     * The what codes posted to the handler by the input checks, the verify callback and the delete
     * callback.
     */
    private static final int EVENT_VERIFY_PASSWORD_SUCCESS = 1;
    private static final int EVENT_VERIFY_PASSWORD_ERROR = 2;
    private static final int EVENT_PASSWORD_LENGTH_ERROR = 3;
    private static final int EVENT_PASSWORD_EMPTY_ERROR = 4;
    private static final int EVENT_NETWORK_ERROR = 5;
    private static final int EVENT_DELETE_PWD_SUCCESS = 8;
    private static final int EVENT_DELETE_PWD_ERROR = 9;

    /**
     * Request code of the last-attempt warning dialog, matched in onDialogClick; WARN_TAG is used
     * to find that dialog again and dismiss it.
     */
    private static final int DIALOG_INDEPT_PWD_LAST_ERROR = 1;
    private static final String WARN_TAG = "warn_tag";

    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        // Shows the clear button only while the trimmed input is non-empty.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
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
     * Overwritten from the intent in onCreate; setupLayout, onNextStep and the back handlers all
     * branch on it.
     */
    private int workingMode = MODE_VALIDATE_LOGIN;

    private int mWaitTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityWithoutLock();

        // Read before setupLayout because the mode chooses the layout, and the view lookups below
        // need that layout in place.
        workingMode = getIntent().getIntExtra("working_mode", MODE_VALIDATE_LOGIN);
        setupLayout();

        //设置提示语
        verifyHintText = (TextView) findViewById(R.id.indep_password_verity_txt);

        //初始化密码输入框
        passwordInput = (EditText) findViewById(R.id.indep_password_txt);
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


        mApplication = VelneliaApplication.getInstance();
        mWaitTime = UIHelper2.dipToPx(this, 50.0F);

        // A missing or empty "title" extra falls back to the default login hint.
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.equals("")) {
            verifyHintText.setText(title);
        } else {
            verifyHintText.setText(R.string.indep_password_verify_for_login);
        }

        // Registered before the requestFocus call below, so that call can trigger it and set the
        // keyboard mode.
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

        // A non-empty "big_title" extra replaces the title set by setupLayout.
        String bigTitle = getIntent().getStringExtra("big_title");
        if (!TextUtils.isEmpty(bigTitle)) setTitleText(bigTitle);

        updateNextButton();
    }

    /**
     * Login mode uses a layout without a title bar, and the other three modes share one layout
     * with different titles; any other mode value sets no layout.
     */
    private void setupLayout() {
        switch (workingMode) {
            case MODE_VALIDATE_LOGIN:
                setContentViewNoTitle(R.layout.activity_validate_indep_passwd_login);
                break;

            case MODE_VALIDATE_AND_MODIFY:
                setContentView(R.layout.activity_validate_indep_passwd);
                setTitleText(R.string.change_indept_passwd);
                break;
            case MODE_VALIDATE_AND_DELETE:
                setContentView(R.layout.activity_validate_indep_passwd);
                setTitleText(R.string.close_indept_passwd);
                break;
            case MODE_VALIDATE_TO_DO:
                setContentView(R.layout.activity_validate_indep_passwd);
                setTitleText(R.string.indep_password_verify_for_login);
                break;
        }
    }

    /**
     * Only modify mode relabels the button as a next step, because verification is followed by
     * another screen there.
     */
    private void updateNextButton() {
        if (workingMode == MODE_VALIDATE_AND_MODIFY) {
            verifyButton.setText(R.string.next_step);
        }
    }

    /**
     * 发送校验密码请求
     */
    public void sendVerifyRequest(String password) {
        // Runs VerifyPasswordTask on the application's work thread; the handler passed in is where
        // the reply event lands.
        VelneliaApplication.getInstance().getWorkThread().submit(new VerifyPasswordTask(password, getHandler()));
    }


    public void clearPassword(View view) {
        passwordInput.setText("");
    }

    public void onForgetPasswd(View view) {
        openForgetPasswordPage();
    }

    /**
     * Logs out in login mode; in every other mode it does nothing.
     */
    public void onBack(View v) {
        if (workingMode == MODE_VALIDATE_LOGIN) {
            VelneliaApplication.getInstance().logout(this, false);
        }
    }
    /**
     * In login mode the logout runs before the default back handling, so leaving the check screen
     * ends the session.
     */
    @Override
    public void onBackPressed() {
        if (workingMode == MODE_VALIDATE_LOGIN) {
            VelneliaApplication.getInstance().logout(this, false);
        }
        super.onBackPressed();
    }

    /**
     * The order of checks decides which error is shown: network first, then empty, then shorter
     * than six characters. Each failure posts one event and returns false.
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
        // Hashes the untrimmed text, whereas saveAndFinish and the delete path hash the trimmed
        // text.
        String password = passwordInput.getText().toString();
        if (!checkPasswordValid(password))
            return;

        sendVerifyRequest(ItemCache.hash(password, "MD5"));
        SoftKeyboardStateListener.hideSoftKeyboard(passwordInput.getWindowToken(), 0);
        showLoadingDialog(getString(R.string.indep_password_verify_ing));
    }

    /**
     * Called from the delete callback's onError. Error code 1911 is handled like a success: it
     * clears the verified flag and posts EVENT_DELETE_PWD_SUCCESS. Any other code posts
     * EVENT_DELETE_PWD_ERROR.
     */
    private static void handleDeleteError(ValidateIndependentPasswordActivity target, int ret) {
        if (ret == 1911) {
            VelneliaApplication.getInstance().getAdCache().setPasswordVerified(false);
            Handler h = target.getHandler();
            h.sendEmptyMessage(EVENT_DELETE_PWD_SUCCESS);
        } else {
            Handler h = target.getHandler();
            h.sendEmptyMessage(EVENT_DELETE_PWD_ERROR);
        }
    }


    /**
     * A positive click on the last-attempt warning only closes that dialog; every other request
     * goes to the base class.
     */
    @Override
    public boolean onDialogClick(int requestCode, Bundle data) {
        if (requestCode == DIALOG_INDEPT_PWD_LAST_ERROR) {
            dismissWarnDialog();
            return true;
        }
        return super.onDialogClick(requestCode, data);
    }

    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
            // The failure count lives in the application cache, so it persists beyond this screen.
            // A stored 0 becomes 1, and the bubble shows 3 - 1 = 2 tries left. A stored 1 becomes
            // 2 and opens the last-attempt dialog. A stored 2 or more becomes 3 or more and logs
            // out. The input is cleared in every case.
            case EVENT_VERIFY_PASSWORD_ERROR: {
                dismissLoadingDialog();
                int errorTimes = VelneliaApplication.getInstance().getAdCache().getInt();
                ++errorTimes;
                VelneliaApplication.getInstance().getAdCache().setInt(errorTimes);
                if (errorTimes < 2) {
                    showBubble(getString(R.string.indep_password_verify_fail, 3 - errorTimes), true);
                } else if (errorTimes == 2) {
                    showLastErrorWarn();
                } else {
                    VelneliaApplication.getInstance().logout(this, false);
                }
                passwordInput.setText("");
                passwordInput.setCursorVisible(true);
                break;
            }
            // Success resets the counter before moving on, so the next failure starts again from
            // 1.
            case EVENT_VERIFY_PASSWORD_SUCCESS: {
                VelneliaApplication.getInstance().getAdCache().setInt(0);
                onNextStep();
                break;
            }
            case EVENT_PASSWORD_EMPTY_ERROR:
                showBubbleFail(getString(R.string.indep_password_verify_empty));
                passwordInput.requestFocus();
                passwordInput.setCursorVisible(true);
                break;
            // Unlike the empty case, the too-short input is also cleared.
            case EVENT_PASSWORD_LENGTH_ERROR:
                showBubbleFail(getString(R.string.indep_password_too_short));
                passwordInput.setText("");
                passwordInput.requestFocus();
                passwordInput.setCursorVisible(true);

                break;
            case EVENT_NETWORK_ERROR:
                showBubbleFail(getString(R.string.no_network));
                break;
            // Dismisses the loading dialog that onNextStep left open for the delete request.
            case EVENT_DELETE_PWD_ERROR:
                dismissLoadingDialog();
                showBubbleFail(R.string.delete_indept_pwd_fail);
                break;
            // Finishes directly with RESULT_OK and no transition animation, without dismissing the
            // loading dialog first.
            case EVENT_DELETE_PWD_SUCCESS: {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
        }
    }


    /**
     * Every mode except delete dismisses the loading dialog and saves. Delete keeps the dialog up
     * while it hashes the trimmed input and sends the delete request.
     */
    private void onNextStep() {
        switch (workingMode) {
            case MODE_VALIDATE_AND_MODIFY: {
                dismissLoadingDialog();
                saveAndFinish();
                break;
            }
            case MODE_VALIDATE_AND_DELETE: {
                String currentPassword = passwordInput.getText().toString().trim();
                currentPassword = ItemCache.hashQuietly(currentPassword,
                        "MD5");
                deletePassword(currentPassword);
                break;
            }
            case MODE_VALIDATE_TO_DO: {
                dismissLoadingDialog();
                saveAndFinish();
                break;
            }
            case MODE_VALIDATE_LOGIN: {
                dismissLoadingDialog();
                saveAndFinish();
                break;
            }
        }
    }

    /**
     * Sends the hash asynchronously; the reply returns through DeletePasswordResultCallback.
     */
    private void deletePassword(String currentPassword) {
        QQDiskReqArg.PwdDeleteMsgReq_Arg arg = new QQDiskReqArg.PwdDeleteMsgReq_Arg();
        arg.setPwd_md5(ByteStringUtil.toByteString(currentPassword));
        CmdChannel.getInstance().sendArgAsync(arg,
                new DeletePasswordResultCallback(this));
    }

    /**
     * Holds the activity through a WeakReference; a reply for an activity that is gone or
     * finishing is dropped.
     */
    public static class DeletePasswordResultCallback implements ProtoCallback<VelneliaClient.PwdDeleteMsgRsp> {
        public WeakReference<ValidateIndependentPasswordActivity> activityRef;

        public DeletePasswordResultCallback(ValidateIndependentPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errorCode, String errorMsg, VelneliaClient.PwdDeleteMsgRsp response) {
            ValidateIndependentPasswordActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                handleDeleteError(activity, errorCode);
            }
        }

        @Override
        public void onSuccess(VelneliaClient.PwdDeleteMsgRsp response, CmdContext.CallbackInfo info) {
            // Clears the verified flag before the activity check, so the flag is cleared even when
            // the screen is already gone.
            VelneliaApplication.getInstance().getAdCache().setPasswordVerified(false);
            ValidateIndependentPasswordActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.getHandler().sendEmptyMessage(EVENT_DELETE_PWD_SUCCESS);
            }
        }
    }

    /**
     * Runs on the work thread. It reads the login's st bytes and attaches them as cs_sig only when
     * they are non-null, then sets the pwd_token flag, whose returned value onSuccess stores. It
     * sends the request asynchronously and returns null.
     */
    public static class VerifyPasswordTask implements TaskRunner.Task<Object> {
        public String password;
        public Handler handler;

        public VerifyPasswordTask(String password, Handler handler) {
            this.password = password;
            this.handler = handler;
        }

        @Override
        public Object run(TaskRunner.TaskContext context) {
            byte[] csKey = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getSt();
            QQDiskReqArg.PwdVerifyMsgReq_Arg arg = new QQDiskReqArg.PwdVerifyMsgReq_Arg();
            if (csKey != null) {
                arg.setCs_sig(BytesValue.wrap(csKey));
            }
            arg.setPwd_md5(ByteStringUtil.toByteString(password));
            arg.setPwd_token(true);
            CmdChannel.getInstance().sendArgAsync(arg, new VerifyPasswordResultCallback(handler));
            return null;
        }
    }

    /**
     * Holds only the Handler, weakly; if it has been collected, the result event is dropped.
     */
    public static class VerifyPasswordResultCallback implements ProtoCallback<VelneliaClient.PwdVerifyMsgRsp> {
        public WeakReference<Handler> handlerRef;

        public VerifyPasswordResultCallback(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onError(int errorCode, String errorMsg, VelneliaClient.PwdVerifyMsgRsp response) {
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(EVENT_VERIFY_PASSWORD_ERROR);
            }
        }

        @Override
        public void onSuccess(VelneliaClient.PwdVerifyMsgRsp response, CmdContext.CallbackInfo info) {
            // The returned token bytes are converted to a string and stored before the handler is
            // checked, so the token is kept even if the screen is gone.
            TokenHelper.storeToken(PathUtils.bytesToString(response.pwd_token.getValue().toByteArray()));
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(EVENT_VERIFY_PASSWORD_SUCCESS);
            }

        }
    }

    /**
     * Marks the password verified and stores the MD5 of the trimmed input in the application
     * cache, then returns RESULT_OK and closes.
     */
    private void saveAndFinish() {
        String password = passwordInput.getText().toString();
        VelneliaApplication
                .getInstance()
                .getAdCache()
                .setPasswordVerified(true);
        VelneliaApplication.getInstance().getAdCache().setString(ItemCache.hashQuietly(password
                .trim(), "MD5"));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the independent web view with the HTTPS forget-password URL, or a fixed fallback URL
     * when no user info is loaded.
     */
    private void openForgetPasswordPage() {
        Intent intent = new Intent(this, IndependentWebViewActivity.class);
        intent.putExtra("title", getString(R.string.find_indept_pwd_title));
        String pwdUrl;
        UserConfig.UserInfo userinfo =
                VelneliaApplication.getInstance()
                        .getUserInfo();
        if (userinfo != null) {
            pwdUrl = userinfo.getPwdForgetUrlHttps();
        } else {
            pwdUrl = "https://jump.cloud.example/?from=3072";
        }
        LogUtils.logDebug(TAG, "url=" + pwdUrl);
        intent.putExtra("url", pwdUrl);
        startActivity(intent);
    }

    /**
     * The positive button carries DIALOG_INDEPT_PWD_LAST_ERROR, which onDialogClick matches to
     * close the dialog.
     */
    private void showLastErrorWarn() {
        AlertDialogFragment fragment = new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.verify_indept_pwd_last_error_warn))
                .setTitle2(getString(R.string.tips_dialog_title))
                .setPositiveId(DIALOG_INDEPT_PWD_LAST_ERROR)
                .setTitleGravity(Gravity.LEFT)
                .build();
        fragment.show(getSupportFragmentManager(), WARN_TAG);

    }

    private void dismissWarnDialog() {
        // Finds the dialog by WARN_TAG and does nothing when it is not present.
        BaseDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(WARN_TAG);
        if (fragment != null)
            fragment.dismiss();
    }

    /**
     * 根据机型设置软键盘模式
     */
    public void adjustSoftInputMode() {
        // Devices whose model string contains an entry here get SOFT_INPUT_ADJUST_NOTHING, and all
        // others get ADJUST_RESIZE; both keep the keyboard always visible.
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
