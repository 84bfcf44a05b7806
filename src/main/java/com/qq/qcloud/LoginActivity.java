/*
 * Runs the account sign-in screen, which shows either a UIN/password form or a picture verify-code
 * panel in the same window. The login button builds password bytes and sends them through a
 * BaseServiceHelper. Its responses reach the LoginActionListener registered in onCreate, and the
 * static helpers near the top let those callback classes drive this activity. Three fields are
 * shared between the form, the callbacks and onActivityResult: loginInProgress guards against
 * double submits, verifyMsg and verifyUin carry the pending verify step, and loginInfo holds the
 * account being signed in. onLoginSucceeded saves loginInfo and either returns to the caller or
 * moves on to the next screen.
 */
package com.qq.qcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.common.Constants;
import com.qq.qcloud.common.QQDiskLoginInfo;
import com.qq.qcloud.helper.CacheHelper;
import com.qq.qcloud.util.ByteUtil;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.DropdownView;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.TipDialog;
import com.qq.qcloud.wt.config.ConfigManager;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.MD5;

import org.slf4j.LoggerFactory;

public class LoginActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set to this in onCreate and used to build dialogs and read resources.
     */
    Context context;
    // 是否正在登录中
    boolean loginInProgress;
    AutoCompleteTextView uinInput;
    ImageView passwordClear;
    EditText passwordInput;
    // 记录之前的密码，以区分用户对表单的操作
    String cachedPassword = "";
    /**
     * Set true when fillSavedPassword fills the password field with a mask rather than real text.
     */
    boolean passwordMasked;

    /**
     * Login record for the UIN being signed in; onClick resolves it and onLoginSucceeded saves it.
     */
    QQDiskLoginInfo loginInfo;
    CacheHelper accountHelper;
    private LoadingDialog progressDialog;
    View loginButton;
    private ImageView verifyImage;
    Button verifyButton;
    EditText verifyCodeInput;
    /**
     * Verify prompt from the intent extra "VERIFY"; when present, onCreate opens the screen
     * straight into verify mode.
     */
    FromServiceMsg verifyMsg;
    /**
     * UIN passed to every refresh, send and cancel call for the verify code.
     */
    String verifyUin;

    private TextView verifyTip;
    private View loginLayout;
    private View verifyLayout;

    DropdownView uinDropdown;
    private TextView titleText;
    private View titleBar;

    private final int loginStateIdle = 0;
    private final int loginStateConnecting = 1;
    private final int loginStateAuthenticating = 2;
    private final int loginStateVerifying = 3;
    private final int loginStateRetry = 4;
    private final int loginStateFailed = 5;

    private final int shortTimeout = 8000;
    private final int longTimeout = 20000;
    private final int maxRetries = 1;

    private BaseServiceHelper serviceHelper = null;

    private AsyncTask<Void, Void, Boolean> retainedTask;

    TipDialog tipDialog;
    int dialogOffsetPx = 0;
    /**
     * Starts at longTimeout (20000 ms); onCreate lowers it to shortTimeout (8000 ms) on a fast
     * network.
     */
    private int requestTimeout = longTimeout;

    Handler handler = new LoginHandler(this);

    /**
     * Receives the service helper's login results and is registered with the helper in onCreate.
     */
    private BaseActionListener serviceListener = new LoginActionListener(this);

    private TextWatcher uinWatcher = new UinTextWatcher(this);

    private TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    private TextWatcher verifyWatcher = new VerifyCodeTextWatcher(this);

    // 以下静态方法供登录相关的回调类调用
    static void fillSavedPassword(LoginActivity activity, QQDiskLoginInfo info) {
        // Shows a saved password only as a mask of its stored length, so the real secret never
        // goes into the field. For example, a remembered record with pwLength 6 gets six mask
        // characters. An empty stored password, or a length of zero, leaves the field untouched.
        if (info != null) {
            info.isRemember();
            if (info.isRemember() && !info.getPassword().equals("")) {
                int pwLength = info.getPwLength();
                if (pwLength > 0) {
                    String masked = buildMaskedPassword(pwLength);
                    activity.passwordMasked = true;
                    activity.passwordInput.setText(masked);
                }
            }
        }
    }

    static void showLoginForm(LoginActivity activity) {
        activity.setVerifyMode(false);
    }

    static void startVerify(LoginActivity activity) {
        LoggerFactory.getLogger("QQDiskLoginActivity").debug("startVerifyActivity");
        // verifyUin must be taken from the message before any verify call, because refresh, send
        // and cancel all key on it.
        activity.verifyUin = activity.verifyMsg.getUin();
        activity.showVerifyCode(activity.verifyMsg);
        activity.setVerifyMode(true);
    }

    /**
     * Always returns false, so a callback can clear the flag and return its result in one
     * statement.
     */
    static boolean resetLoginInProgress(LoginActivity activity) {
        activity.loginInProgress = false;
        return false;
    }

    static boolean hasPassword(LoginActivity activity) {
        String txt = activity.passwordInput.getText().toString();
        return txt != null && txt.trim().length() != 0;
    }

    /**
     * The window feature must be requested before setContentView, or the platform throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        tipDialog = new TipDialog(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        loginLayout = findViewById(R.id.layout_login);
        verifyLayout = findViewById(R.id.layout_verify);
        titleBar = findViewById(R.id.titleBar);
        titleText = (TextView) findViewById(R.id.login_title);

        // The helper is bound to serviceListener here, so every login and verify-code call later
        // in the class reports back through that listener.
        serviceHelper = BaseServiceHelper.getBaseServiceHelper(537032521, serviceListener);
        accountHelper = CacheHelper.getInstance();

        // 网络较快时使用较短的登录超时
        if (NetworkUtil.isFastNetwork(this)) {
            requestTimeout = shortTimeout;
        }

        uinDropdown = (DropdownView) findViewById(R.id.login_uin);
        uinInput = uinDropdown.getView();
        uinInput.setOnFocusChangeListener(this);
        View anchor = findViewById(R.id.anchor);

        passwordInput = (EditText) findViewById(R.id.login_password);
        passwordClear = (ImageView) findViewById(R.id.login_pw_clear);
        passwordClear.setVisibility(View.GONE);
        passwordClear.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordInput.setOnFocusChangeListener(this);

        loginButton = findViewById(R.id.login_button);

        // 为用户名编辑控件设置下拉选择已登录用户
        uinInput
                .setAdapter(new ArrayAdapter<String>(this, R.layout.acount_item, accountHelper.getAccounts()));

        // The adapter and the dropdown are both filled from the same saved-account list.
        uinDropdown.setAccountData(accountHelper.getAccounts());
        uinDropdown.anchorView = anchor;
        uinDropdown.setAutoMesureW(true);

        uinDropdown.setAccountChangedListener(new AccountSelectListener(this));
        uinInput.addTextChangedListener(uinWatcher);
        uinInput.setOnTouchListener(new UinTouchListener(this));
        uinInput.setOnFocusChangeListener(new UinFocusListener(this));
        uinInput.requestFocus();

        String preUin = getIntent().getStringExtra("UIN");
        // Only a UIN with a saved login record is prefilled; any other value becomes "" and leaves
        // the field empty.
        if (accountHelper.getLoginInfo(preUin) == null) // 不在已登录记录中则不填入
            preUin = "";
        if (!preUin.equals("")) {
            uinInput.setText(preUin);
        }

        loginButton.setOnClickListener(this);

        verifyTip = (TextView) findViewById(R.id.text);
        verifyCodeInput = (EditText) findViewById(R.id.edit);
        verifyImage = (ImageView) findViewById(R.id.image);
        verifyButton = (Button) findViewById(R.id.button);
        verifyCodeInput.addTextChangedListener(verifyWatcher);
        verifyImage.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.next_pic).setOnClickListener(this);

        Intent intent = getIntent();
        // The same "UIN" extra seeds both the prefill above and verifyUin.
        verifyMsg = intent.getParcelableExtra("VERIFY");
        verifyUin = intent.getStringExtra("UIN");
        String msg = " get uin:" + verifyUin;
        LoggerFactory.getLogger("QQDiskLoginActivity").info(msg);
        if (verifyMsg != null) {
            showVerifyCode(verifyMsg);
            setVerifyMode(true);
        } else {
            setVerifyMode(false);
        }
        // Converts 50 dp to pixels with rounding; at density 1.5 this is 75 + 0.5 = 75.5, which
        // becomes 75. Tip dialogs are shown at this vertical offset.
        dialogOffsetPx = (int) (context.getResources().getDisplayMetrics().density * 50 + 0.5f);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Places the cursor after any prefilled UIN.
        if (uinInput.getText().length() > 0) {
            uinInput.setSelection(uinInput.getText().length());
        }
    }

    /**
     * Failures here are only logged: a message without a "pic" byte array, or bytes that don't
     * decode, leave the panel as it was.
     */
    private void showVerifyCode(FromServiceMsg resp) {
        try {
            String tipStr = resp.extraData.getString("notestr");
            String defcode = getString(R.string.verify_text);
            if (tipStr != null && !"".equals(tipStr.trim())) {
                verifyTip.setText(defcode);
            } else {
                verifyTip.setText(defcode);
            }

            byte data[] = resp.extraData.getByteArray("pic");
            verifyImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
            verifyCodeInput.setFocusable(true);
        } catch (Exception ex) {
            LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(ex));
        }
    }

    /**
     * Can be called when no dialog exists. Exceptions are logged, not thrown, so callers may call
     * it before replacing the dialog.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception ex) {
            LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(ex));
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * The two branches are exact opposites: verify mode hides the title bar and form, and clears
     * any previously typed code.
     */
    private void setVerifyMode(boolean use) {
        if (!use) {
            verifyLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.velnelia_login_title);
            titleBar.setVisibility(View.VISIBLE);
        }
        if (use) {
            verifyLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            titleText.setText(R.string.velnelia_verify_title);
            titleText.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            verifyCodeInput.setText("");
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // The clear icon appears only while the password field has focus and holds non-blank text.
        // The account dropdown's button is disabled while the password field has focus.
        if (view == passwordInput) {
            String txt = passwordInput.getText().toString();
            passwordClear.setVisibility((txt != null && txt.trim().length() != 0) && focused ? View.VISIBLE
                    : View.GONE);
            uinDropdown.moreButton.setEnabled(!focused);
        } else if (view == uinInput) {
            if (focused) {
                uinInput.selectAll();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The verify actions dismiss the current dialog before showing a new loading dialog, so
        // only one stays referenced in progressDialog.
        switch (view.getId()) {
            case R.id.next_pic:
            case R.id.image: {
                try {
                    serviceHelper.refreshLoginVerifyCode(verifyUin);
                    dismissProgress();
                    showLoadingDialog();
                } catch (Exception e) {
                    LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(e));
                }

                break;
            }
            case R.id.button: {
                final String code = verifyCodeInput.getText().toString().trim();
                try {
                    serviceHelper.sendLoginVerifyCode(verifyUin, code);
                    dismissProgress();
                    showLoadingDialog();
                } catch (Exception e) {
                    LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(e));
                }
                break;
            }
            case R.id.login_pw_clear: {
                passwordInput.setText("");
                break;
            }
            case R.id.login_button: {
                // getCurrentFocus is checked because the keyboard can only be hidden through a
                // window token.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // 防止还没登录上去就重复点登录按钮
                if (loginInProgress)
                    break;
                // The flag is set before validation and cleared on each early exit below. After a
                // request is sent it stays set until a callback calls resetLoginInProgress.
                loginInProgress = true;
                final String uin = uinInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                if (uin.length() == 0 || password.length() == 0) {
                    new TipDialog(context)
                            .setText(R.string.login_invalid_account_password).showAt(0, dialogOffsetPx);
                    loginInProgress = false;
                    break;
                }
                // A UIN with no saved record gets a new record; in both cases the record is marked
                // to remember and auto-login.
                loginInfo = accountHelper.getLoginInfo(uin);
                if (loginInfo == null) {
                    loginInfo = new QQDiskLoginInfo();
                    loginInfo.setLoginAccount(uin);
                }
                loginInfo.setRemember(true);
                loginInfo.setAutoLogin(true);
                // Reuses the stored password bytes when the field was never edited or still holds
                // the mask of the saved length. Otherwise the typed text is hashed with MD5, cut
                // to its first 16 characters; a 17-character entry "abcdefghijklmnopq" is hashed
                // as "abcdefghijklmnop".
                byte[] pwBytes = cachedPassword.equals("")
                        || cachedPassword.equals(buildMaskedPassword(loginInfo.getPwLength())) ? ByteUtil
                        .toByteArray(loginInfo.getPassword())
                        : (cachedPassword.length() > 16 ? MD5.toMD5Byte(cachedPassword.substring(0,
                                16)) : MD5.toMD5Byte(cachedPassword));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(uinInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

                String strLoginDialogMessage = context.getResources().getString(
                        R.string.login_dialog_message);
                // The progress dialog gets a cancel listener so the user can abandon a running
                // login.
                dismissProgress();
                progressDialog = new LoadingDialogBuilder(context).setMessage(
                        strLoginDialogMessage).create();
                progressDialog.show();
                progressDialog.setOnCancelListener(new LoginCancelListener(this));

                // Network availability is checked after the dialog is shown, so the dialog is
                // dismissed again before the tip appears.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    dismissProgress();
                    new TipDialog(context)
                            .setText(R.string.network_unavailable).showAt(0, dialogOffsetPx);
                    loginInProgress = false;
                    break;
                }
                try {
                    serviceHelper.changeUinAndLogin(uin, pwBytes, requestTimeout, false, 0);
                } catch (Exception e) {
                    LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(e));
                }
                break;
            }
        }
    }

    /**
     * Overwrites progressDialog without dismissing the old one, so callers call dismissProgress
     * first.
     */
    private void showLoadingDialog() {
        String loadingDialogMessage = getString(R.string.tip_login_loading);
        progressDialog = new LoadingDialogBuilder(context).setMessage(loadingDialogMessage)
                .create();
        progressDialog.show();
    }

    /**
     * Saving loginInfo puts this account in the saved list that fills the UIN dropdown next time.
     * With the LOGIN action the caller gets result 0 and this screen closes. Otherwise the app
     * goes to the home screen, or to the nickname guide when no nickname is set yet.
     */
    final void onLoginSucceeded() {
        accountHelper.saveLoginInfo(loginInfo); // 当前登录用户放在列表上
        AppContext.getInstance().getStateHelper().onLogin();
        AppContext.getInstance().setTransStarted(true);
        String strAction = getIntent() != null && getIntent().getAction() != null ? getIntent()
                .getAction() : "";
        if (strAction.equals("com.qq.qcloud.action.LOGIN")) {
            setResult(0);
            finish();
        } else {
            LoggerFactory.getLogger("QQDiskLoginActivity").info("start Home.");
            // 已经设置过昵称则直接跳首页
            if (ConfigManager.getInstance().isNickNameSet()) {
                ActivityNavigator.goHome(this);
            } else { // 跳转到昵称引导页面，客户端设置昵称
                Intent newIntent = new Intent(this, NickNameGuide.class);
                startActivity(newIntent);
            }
            finishActivity(4);
            finish();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (retainedTask != null) {
            retainedTask.cancel(true);
        }
        return retainedTask;
    }

    /**
     * Repeats one fixed character len times; for len 0 or less it returns "". onClick compares the
     * field against this string to tell a mask from typed text.
     */
    static String buildMaskedPassword(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("\u2260");
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "onActivityResult, requestCode is : " + requestCode + ",resultCode is : "
                + resultCode;
        LoggerFactory.getLogger("QQDiskLoginActivity").info(msg);
        // RESULT_EXIT_APP from any request ends the whole process at once.
        if (resultCode == Constants.RESULT_EXIT_APP) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (requestCode == 4) {
            // After request 4 returns OK, login is retried with the current saved record's account
            // and stored password bytes, not with the form fields.
            if (resultCode == RESULT_OK) {
                loginInfo = accountHelper.getCurrentLoginInfo();
                String logTxt = "验证码输入正确：" + loginInfo.getUin();
                LoggerFactory.getLogger("QQDiskLoginActivity").debug(logTxt);
                try {
                    serviceHelper.changeUinAndLogin(loginInfo.getLoginAccount(),
                            ByteUtil.toByteArray(loginInfo.getPassword()), requestTimeout, false, 0);
                } catch (Exception e) {
                    LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(e));
                }

            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                onLoginSucceeded();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the verify panel is showing, Back cancels the pending verify code and returns to
        // the form instead of leaving.
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            try {
                serviceHelper.cancelLoginVerifyCode(verifyUin);
            } catch (Exception ex) {
                LoggerFactory.getLogger("QQDiskLoginActivity").warn(Log.getStackTraceString(ex));
            }
            setVerifyMode(false);
        } else {
            // Marks the app as exiting before the activity finishes.
            AppContext.getInstance().setExiting(true);
            super.onBackPressed();
        }
    }
}
