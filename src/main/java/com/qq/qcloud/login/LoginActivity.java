/*
 * Drives the sign-in screen: one button starts a QQ quick login and another a Wx login, and both
 * end in the shared LoginManager reporting to WtLoginCallback. The QQ path calls
 * wtloginHelper.quickLogin, reads the reply in onActivityResult and passes it to loginWithQQAuth.
 * The Wx path launches WxLogin and continues when wxLoginReceiver gets a broadcast with a code for
 * loginWithWxCode. WtLoginCallback fills loginInfo and posts numbered messages, which handleMsg
 * turns into dialogs, the verify-code layout or, for message 10, a CheckAccountTask on the work
 * thread. That task posts message 0, after which password validation, a deletion dialog or
 * onLoginSucceed finishes with RESULT_OK, while loginInProgress keeps a second click from starting
 * another attempt.
 */
package com.qq.qcloud.login;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.debug.EnvSwitchActivity;
import com.qq.qcloud.helper.SplashMessageHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.indept.ValidateIndependentPasswordActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import corona.graffito.source.StringKey;

import app.login.WtloginHolder;
import app.channel.CmdChannel;
import app.login2.WnsLoginProxy;
import app.share.ActivityHelper;
import cmd.CmdContext;
import cmd.ProtoCallback;
import app.share2.WxLogin;
import np.EventCenter;
import app.provider.AppBroadcastHelper;
import app.provider.UserActivityTracker;
import app.settings.DiskConfigPuller;
import ui.dialog.AccountDialogs;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.ProgressDialog;
import tb.SamsungAccountHelper;
import tb.SamsungAccountInfo;
import app.action.FileSystemServiceHelper;
import vb.TaskRunner;
import x9.QQLoginHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.RSACrypt;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static count of created instances; each onCreate increments it and stores the new value in
     * instanceId, so it holds the id of the most recently created LoginActivity.
     */
    public static int instanceCounter;
    /**
     * Set in onCreate to 50dp converted to pixels for the current display.
     */
    public int paddingPx = 0;
    public ActivityHelper loginTracker;
    /**
     * Account string from the latest LoginResult, assigned in onResult and used in log lines.
     */
    public String account;
    /**
     * Registered in onCreate for loginFinishedAction; its extras decide between continuing with
     * the delivered code, treating the flow as cancelled, or showing a failure bubble.
     */
    public final BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // only the newest instance handles the broadcast
            if (instanceCounter != instanceId) {
                LogUtils.logError("LoginActivity", "loginactivity is leak");
                return;
            }
            // Both flags default to false, so a broadcast carrying neither extra falls through to
            // the failure bubble.
            boolean isLoginSucceed = intent.getBooleanExtra(LoginKeys.loginSucceedAction, false);
            boolean isCancelLogin = intent.getBooleanExtra(LoginKeys.cancelLoginAction, false);
            String loginCode = null;
            dismissLoadingDialog();
            // Clearing the flag here keeps onResume, which also runs when the user comes back from
            // the Wx app, from treating this still-running attempt as abandoned.
            wxLoginPending = false;
            LogUtils.logDebug("LoginActivity", "receiver wx login broadcast.");
            if (!isFinishing() && isLoginSucceed) {
                loginCode = intent.getStringExtra(LoginKeys.loginCodeKey);
                loginWithWxCode(loginCode);
                // Cancel id 110 has no case in onDialogClick, so if the cancel is reported there
                // it reaches the default branch, which detaches loginListener and calls
                // cancelLogin.
                ProgressDialog dlg = ProgressDialog.newInstance(true);
                dlg.setMessage(getString(R.string.login_dialog_message));
                dlg.setCancelId(110);
                dlg.setCancelable(true);
                dlg.show(getSupportFragmentManager(), "base_loading");
            } else if (isCancelLogin) {
                loginInProgress = false;
                LogUtils.logDebug("LoginActivity", "cancel wx login.");
            } else {
                loginInProgress = false;
                showBubble(R.string.velnelia_wx_login_fail);
            }
        }
    };
    public EditText verifyEdit;
    /**
     * verifyId and verifyImageData keep what onKeyReceived delivered, so message 4 can show the
     * picture after that callback has returned.
     */
    public String verifyId;
    public byte[] verifyImageData;
    public ImageView verifyImage;
    public View wxLoginButton;
    public TextView wxLoginButtonText;
    public View qqLoginButton;
    public TextView fastLoginButtonText;
    public View loginLayout;
    public View verifyLayout;
    /**
     * Record for the current attempt; the login starters and handleLoginSuccess create it with
     * newLoginInfo, and onLoginSucceed falls back to the session's stored record when it is still
     * null.
     */
    public LoginInfoHelper.LoginInfo loginInfo;
    public LoginManager loginSession = null;
    /**
     * True from launching the Wx app until the result broadcast or the next onResume clears it,
     * whichever comes first.
     */
    public boolean wxLoginPending;
    public WtloginHelper wtloginHelper;
    public View verifyButton;
    public boolean loginInProgress = false; // to avoid login twice.
    public RSACrypt rsaCrypt = null;
    /**
     * One listener object serves every attempt, so the addListener and removeListener calls in the
     * starters, onDialogClick and onDestroy all refer to the same instance.
     */
    public LoginManager.LoginListener loginListener = new WtLoginCallback();
    /**
     * Copy of instanceCounter taken in onCreate; wxLoginReceiver compares the two.
     */
    public int instanceId = 0;
    public boolean fromSamsung;
    /**
     * Read from key_from_samsung_type: 1 shows the login texts, 2 (the default) the bind texts, 3
     * the expired-bind texts; onLoginSucceed saves the bind state as true only for 1.
     */
    public int samsungBindType = 2;

    /**
     * Starts the QQ hand-off. loginInProgress is raised only after the agreement check passes and
     * is cleared again when there is no network, so onClick accepts a new attempt at once; a
     * non-zero return from quickLogin is only logged.
     */
    public void startQuickLogin() {
        if (!checkProtocolAgreed()) {
            return;
        }
        loginInProgress = true;
        dismissLoadingDialog();
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            showBubble(getString(R.string.tips_network_unavailable));
            loginInProgress = false;
            return;
        }
        showLoadingDialog(true, getString(R.string.fast_login_dialog_message), true, 110, 0L, null);

        reportQQLoginClick();

        // onActivityResult reads the quick-login reply under request codes 1201 and 1202; no
        // listener is attached yet because loginWithQQAuth attaches it when that reply comes in.
        int ret = wtloginHelper.quickLogin(this, 549000910L, 1000269L, "1.0.0", null);
        if (ret != 0) {
            LogUtils.logError("LoginActivity", "quickLogin failed ret:" + ret);
        }
    }

    /**
     * Uses the same agreement and network checks as startQuickLogin, then registers loginListener
     * before launching, so the later loginByWeChat result has a receiver.
     */
    public final void startWxLogin() {
        if (!checkProtocolAgreed()) {
            return;
        }

        loginInProgress = true;
        dismissLoadingDialog();
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            showBubbleFail(getString(R.string.tips_network_unavailable));
            loginInProgress = false;
            return;
        }
        showLoadingDialog(true, getString(R.string.fast_wxlogin_dialog_message), true, 110, 0L, null);

        // 微信登陆
        loginSession.addListener(loginListener);
        // A false return is treated as the Wx app being absent: the flags and dialog are reset and
        // an error toast asks the user to install it.
        boolean isWxInstalled = new WxLogin().login();
        // Marks the hand-off as pending for onResume and wxLoginReceiver; the branch below undoes
        // it at once when login() returned false.
        wxLoginPending = true;
        if (!isWxInstalled) {
            loginInProgress = false;
            wxLoginPending = false;
            dismissLoadingDialog();
            ToastUtils.showToast(VelneliaApplication.getInstance(), R.string.please_install_newest_wechat, 1, TopToast.Type.ERROR);
        }
    }

    /**
     * Called from onLoginSucceed; reportGdt runs only while PreferenceUtil.isOnceInstalled() is
     * false.
     */
    public final void initUserStorage() {
        if (!PreferenceUtil.isOnceInstalled()) {
            FileSystemServiceHelper.reportGdt(null);
        }
    }

    /**
     * Must run after setContentViewNoTitle: the looked-up views are used without null checks, so
     * whichever layout onCreate chose needs these ids. The two button text views are assigned
     * before setupSamsungBindView, which writes to them.
     */
    public final void initViews() {
        loginLayout = findViewById(R.id.layout_login);
        verifyLayout = findViewById(R.id.layout_verify);
        wxLoginButton = findViewById(R.id.wx_login_button);
        qqLoginButton = findViewById(R.id.qq_login_button);
        wxLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        fastLoginButtonText = (TextView) findViewById(R.id.fast_login_button_text);
        wxLoginButtonText = (TextView) findViewById(R.id.wx_login_button_text);
        if (fromSamsung) {
            setupSamsungBindView();
        } else {
            findViewById(R.id.logo).setOnClickListener(this);
        }
        // The environment switch shows only in dev environments, and onResume refreshes its label.
        if (DeviceUtils2.isDevEnv()) {
            if (fromSamsung) {
                findViewById(R.id.ll_env_choose).setVisibility(View.VISIBLE);
            }
            TextView btnEnvSwitch = (TextView) findViewById(R.id.group_env_switch);
            btnEnvSwitch.setVisibility(View.VISIBLE);
            btnEnvSwitch.setOnClickListener(this);
        }
        verifyEdit = (EditText) findViewById(R.id.verify_edit);
        verifyImage = (ImageView) findViewById(R.id.verify_image);
        verifyButton = findViewById(R.id.verify_button);
        verifyImage.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.next_pic).setOnClickListener(this);
        // Keeps the verify button enabled only while the trimmed input is non-empty: "  " leaves
        // it disabled and " ab " enables it. showVerifyLayout(true) empties the text, which runs
        // this watcher and disables the button again.
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyButton.setEnabled(verifyEdit.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Creates a fresh record and asks the session to log in with the Wx code, and the listener
     * added in startWxLogin receives the result. setLoginByWx(true) runs only if loginByWeChat
     * returns without throwing. Any throwable resets the dialog and loginInProgress and shows the
     * failure bubble.
     */
    public final void loginWithWxCode(String code) {
        try {
            loginInfo = loginSession.newLoginInfo();
            loginSession.loginByWeChat(code);
            loginInfo.setLoginByWx(true);
        } catch (Throwable e) {
            dismissLoadingDialog();
            loginInProgress = false;
            loginInfo.setLoginByWx(false);
            showBubble(R.string.velnelia_wx_login_fail);
            LogUtils.logWarnError("LoginActivity", "wx login failed, ", e);
        }
    }

    /**
     * Last step of each successful path (message 0, a RESULT_OK from password validation, dialog
     * id 7). It enables and saves loginInfo, resets the main tab to 0, runs the application's
     * after-login setup, saves the bind state when fromSamsung is set, and finishes with
     * RESULT_OK.
     */
    public final void onLoginSucceed() {
        LogUtils.logDebug("LoginActivity", "login succeed with account:" + account);

        // If no attempt in this instance created loginInfo, the session's stored record is used.
        if (loginInfo == null) {
            loginInfo = loginSession.getLoginInfo();
        }
        loginInfo.setEnable(true);
        loginSession.getLoginInfoHelper().saveLoginInfo(loginInfo);
        PreferenceUtil.setMainTabId(0);
        VelneliaApplication.getInstance().initAfterLogin(PreferenceUtil.isFirstLogin(), false, true);
        if (fromSamsung) {
            SamsungAccountHelper.saveBindState(getApp(), samsungBindType == 1);
        }
        initUserStorage();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Starts whatever activity handles ACTION_VIEW for the url; with none available the
     * ActivityNotFoundException is only logged and the click has no visible effect.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logWarnError("LoginActivity", "open browser exception:", e);
        }
    }

    /**
     * Passes the quick-login reply intent to the session. A new record is created and
     * loginListener attached before loginByQQ so the result reaches WtLoginCallback, and the
     * loading dialog switches to the generic login message.
     */
    public final void loginWithQQAuth(Intent Intent) {
        try {
            loginInfo = loginSession.newLoginInfo();
            loginInProgress = true;
            dismissLoadingDialog();
            showLoadingDialog(true, getString(R.string.login_dialog_message), true, 110, 0L, null);
            loginSession.addListener(loginListener);
            loginSession.loginByQQ(Intent);
        } catch (Throwable e) {
            dismissLoadingDialog();
            loginInProgress = false;
            LogUtils.logDebugThrowable("LoginActivity", "auth login failed, ", e);
        }
    }

    /**
     * Sends one report event recording whether QQ is installed, before quickLogin runs.
     */
    public final void reportQQLoginClick() {
        boolean isQqInstalled = QQLoginHelper.getInstance(this).isQQInstalled(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isQQInstalled", isQqInstalled);
        AttaReporter.report("velnelia_qq_login_btn_click", "velnelia_qq_login", params);
    }

    /**
     * Swaps the login and verify layouts; showing the verify layout empties the input so an old
     * code is not submitted again.
     */
    public final void showVerifyLayout(boolean show) {
        if (!show) {
            verifyLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
            verifyEdit.setText("");
        }
    }

    /**
     * Decodes the stored bytes into the verify image. A null buffer throws on buffer.length inside
     * the try and, like an out-of-memory decode, is only logged, leaving the previous image in
     * place.
     */
    public final void showVerifyImage(String verifyId, byte[] buffer) {
        try {
            verifyImage.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
            verifyEdit.setFocusable(true);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarnError("LoginActivity", "verify code decode bitmap oom:", e);
        } catch (Throwable e) {
            LogUtils.logWarnError("LoginActivity", "verify code update error:", e);
        }
    }

    /**
     * Handles the messages posted by WtLoginCallback and CheckAccountTask: 10 starts the account
     * check, 0 carries its result, 4 asks for a verify code, and 2, 3, 5 and 9 report failures.
     */
    @Override
    public void handleMsg(Message msg) {
        // The tip may be absent or empty (message 0 posts ""), so each branch tests it with
        // TextUtils.isEmpty before using it.
        String tip = (String) msg.obj;
        switch (msg.what) {
            case 0:
                dismissLoadingDialog();
                // handleUserInfo sets arg1 to 1 when is_pwd_open is set and arg2 to 1 when
                // is_login_back is set. Example: arg1=1, arg2=0 skips the dialog and opens
                // password validation with request code 1.
                boolean hasPwd = msg.arg1 == 1;
                boolean isDeletion = msg.arg2 == 1;
                // The deletion dialog takes priority over password validation; the password flag
                // goes into the dialog's arguments so onDialogClick case 7 can still open
                // validation afterwards.
                if (isDeletion) {
                    AlertDialogFragment dialogFragment = AccountDialogs.createCalmDownDialog(getResources(), 7, 7);
                    Bundle arg = (dialogFragment.getArguments() == null? new Bundle(): dialogFragment.getArguments());
                    arg.putBoolean("key_has_password",hasPwd);
                    dialogFragment.setArguments(arg);
                    dialogFragment.show(getSupportFragmentManager(),"tag_deletion_cancel");
                }else if (hasPwd) {
                    Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    onLoginSucceed();
                }
                break;
            case 10:
                // login succeed
                getApp().getWorkThread().submit(new CheckAccountTask(this));
                break;
            case 2:
                // Plain failure from onResult code 1; it also leaves the verify layout.
                dismissLoadingDialog();
                showVerifyLayout(false);
                if (!TextUtils.isEmpty(tip)) {
                    showBubble(tip);
                }
                break;
            case 3:
                dismissLoadingDialog();
                if (!isFinishing() && !TextUtils.isEmpty(tip)) {
                    // Frozen and locked accounts are recognised only when the tip equals these
                    // resource strings exactly. Positive ids 1 and 3 open a page through openUrl,
                    // and negative ids 2 and 4 just dismiss.
                    if (tip.equals(getString(R.string.login_account_freezed_toast))) {
                        AlertDialogFragment dialogFragment = AlertDialogFragment.Builder.create()
                                .setMessage(tip)
                                .setPositiveButton(getString(R.string.tip_login_account_error_tips), 1)
                                .setNegativeId(2)
                                .build();
                        dialogFragment.show(getSupportFragmentManager(), "tag_frozen");
                    } else if (tip.equals(getString(R.string.login_account_locked_toast))) {
                        AlertDialogFragment dialogFragment = AlertDialogFragment.Builder.create()
                                .setMessage(tip)
                                .setPositiveButton(getString(R.string.tip_login_account_error_tips), 3)
                                .setNegativeId(4)
                                .build();
                        dialogFragment.show(getSupportFragmentManager(), "tag_locked");
                    } else {
                        showBubble(tip);
                    }
                }
                break;
            // Relies on onKeyReceived having stored the image first; the image is set before the
            // verify layout is shown.
            case 4:
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(tip)) {
                    showBubble(tip);
                }
                showVerifyImage(verifyId, verifyImageData);
                showVerifyLayout(true);
                break;
            // Posted by CheckAccountTask.handleError for code -1078 after logout. The tip only
            // decides whether the dialog appears; its text is the locked-account string, and
            // positive id 3 goes to openUrl.
            case 5:
                dismissLoadingDialog();
                if (!isFinishing() && !TextUtils.isEmpty(tip)) {
                    AlertDialogFragment dialogFragment = AlertDialogFragment.Builder.create()
                            .setMessage(getString(R.string.login_account_locked_toast))
                            .setTitle2(getString(R.string.tip_dialog_title))
                            .setTitleGravity(Gravity.LEFT)
                            .setPositiveId(3)
                            .build();
                    dialogFragment.show(getSupportFragmentManager(), "tag_logout");
                }
                break;
            // Timeout from handleLoginError's inner code 0x09; the user goes back to the login
            // layout.
            case 9:
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(tip)) {
                    showBubble(tip);
                }
                showVerifyLayout(false);
                break;
        }
    }

    /**
     * Request code 1 is the password validation started from message 0 or dialog 7; 1201 and 1202
     * carry the quick-login reply. Every failure branch clears the dialog and loginInProgress so
     * the buttons work again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("LoginActivity", "requestCode=" + requestCode + ", resultCode=" + resultCode);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    PreferenceUtil.setSafeQuestionDialog(true);
                    onLoginSucceed();
                }
                break;
            case 1201:
            case 1202: {
                // A reply without extras is treated as an aborted login.
                if (data == null || data.getExtras() == null) {
                    dismissLoadingDialog();
                    loginInProgress = false;
                    return;
                }
                int ret = data.getExtras().getInt("quicklogin_ret");
                ErrMsg errMsg = (ErrMsg) data.getExtras().getParcelable("ERRMSG");
                // quicklogin_ret is checked before resultCode, so a non-zero ret fails even when
                // resultCode is RESULT_OK.
                if (ret != 0) {
                    LogUtils.logDebug("LoginActivity", "qq login failed, " + (errMsg == null ? "null" : errMsg.getMessage()));
                    dismissLoadingDialog();
                    loginInProgress = false;
                    return;
                }

                if (RESULT_OK == resultCode) {
                    loginWithQQAuth(data);
                } else {
                    dismissLoadingDialog();
                    loginInProgress = false;
                    LogUtils.logDebug("LoginActivity", "qq login failed: buffer is NULL.");
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the verify layout first when it is visible; loginInProgress is cleared in
        // both cases.
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            showVerifyLayout(false);
        } else {
            finish();
        }
        loginInProgress = false;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both login buttons are ignored while loginInProgress is set, so a double tap starts only
        // one attempt.
        switch (v.getId()) {
            case R.id.wx_login_button:
                if (!loginInProgress) {
                    startWxLogin();
                }
                break;
            case R.id.qq_login_button:
                if (!loginInProgress) {
                    startQuickLogin();
                }
                break;
            case R.id.group_env_switch:
                Intent intent = new Intent(this, EnvSwitchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The extras are read first because they choose the layout and drive setupSamsungBindView
     * inside initViews; loginSession and wtloginHelper are set before initViews attaches the click
     * handlers that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityWithoutLock();
        fromSamsung = getIntent().getBooleanExtra("key_from_samsung", false);
        samsungBindType = getIntent().getIntExtra("key_from_samsung_type", 2);
        setContentViewNoTitle(fromSamsung ? R.layout.activity_samsung_bind : R.layout.activity_wt_login,true);
        paddingPx = UIHelper2.dpToPx(getApplicationContext(), 50.0F);

        loginSession = getApp().getLoginManager();
        wtloginHelper = WtloginHolder.getWtloginHelper(VelneliaApplication.getInstance());
        setHandlerSticky(true);

        initViews();
        checkUserLogin();
        checkQZoneLogin();

        EventCenter.getInstance().register(this);

        DeviceUtils2.logDeviceInfo(this);
        // The tip dialog is not cancelable; its positive id 5 dismisses it and turns the
        // preference off.
        if (PreferenceUtil.isGoogleTipShown() && DeviceUtils2.isFeatureEnabled(7)) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                    .setMessage(getString(R.string.user_tip))
                    .setPositiveButton(getString(R.string.i_got_it), 5)
                    .setCancelable(false).setMessageGravity(Gravity.CENTER).build();
            dialogFragment.show(getSupportFragmentManager(), "tag_google_tip");
        }

        AppBroadcastHelper.registerReceiver(this, wxLoginReceiver,
                new IntentFilter(LoginKeys.loginFinishedAction));
        // Each new instance takes the next counter value, so an older instance still registered
        // ignores later broadcasts.
        instanceId = ++instanceCounter;

        loginTracker = new ActivityHelper(this);
        loginTracker.attach();
    }

    /**
     * Only logs, and only when needsLogin() is false: with user info present it reports that no
     * login is needed, and without it that a relogin follows. When needsLogin() is true nothing is
     * logged.
     */
    public final void checkUserLogin() {
        if (loginSession.needsLogin() || mApplication.getUserInfo() != null) {
            if (!loginSession.needsLogin()) {
                LogUtils.logError("LoginActivity", "check here no need login!");
            }
        } else {
            LogUtils.logError("LoginActivity", "the userInfo is null, reLogin");
        }
    }

    /**
     * Only logs when the intent carries LOGIN_FROM_QZONE set to true.
     */
    public final void checkQZoneLogin() {
        boolean isQZoneLogin = getIntent().getBooleanExtra("LOGIN_FROM_QZONE", false);
        if (isQZoneLogin) {
            LogUtils.logDebug("LoginActivity", "QZone login..");
        }
    }

    /**
     * Undoes the registrations made in onCreate and the starters: the broadcast receiver,
     * loginListener, the event bus and the tracker, which is nulled after detach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBroadcastHelper.unregisterReceiver(this, wxLoginReceiver);
        loginSession.removeListener(loginListener);

        EventCenter.getInstance().unregister(this);
        loginTracker.detach();
        loginTracker = null;
    }

    /**
     * Maps dialog ids to actions: 1 and 3 open help pages, 2, 4, 5 and 6 dismiss the dialog found
     * by tag, and 7 continues after the deletion dialog. Any other id, such as 110, cancels the
     * running login. The base class is called after every case.
     */
    @Override
    public boolean onDialogClick(int type, Bundle arg) {
        BaseDialogFragment dialog;
        switch (type) {
            case 1:
                openUrl("https://zc.qq.com");
                break;
            case 2:
                dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_frozen");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 3:
                openUrl("https://aq.qq.com/mp?id=1&source_id=2040");
                break;
            case 4:
                dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_locked");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 5:
                dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_google_tip");
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Turning this preference off is what stops onCreate from showing the tip again.
                PreferenceUtil.setGoogleTip(false);
                break;
            case 6:
                // Id 6 closes the same tip dialog and then leaves the screen.
                dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_google_tip");
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
                break;
            case 7:
                // Repeats the choice made for message 0 after the deletion dialog: password
                // validation when the stored key_has_password is true, otherwise onLoginSucceed; a
                // null arg also goes to onLoginSucceed.
                dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_deletion_cancel");
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (arg != null) {
                    boolean hasPwd = arg.getBoolean("key_has_password",false);
                    if(hasPwd) {
                        Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                    }
                }
                onLoginSucceed();
                break;
            default:
                // The listener is detached before cancelLogin, so a late result no longer reaches
                // WtLoginCallback.
                LoginManager session = this.loginSession;
                if (session != null) {
                    session.removeListener(loginListener);
                    this.loginSession.cancelLogin();
                    LogUtils.logDebug("LoginActivity", "login request canceled.");
                }
                loginInProgress = false;
                break;
        }

        return super.onDialogClick(type, arg);
    }

    @Override
    public void onResume() {
        // Refreshing the label here shows a change made in EnvSwitchActivity when the user
        // returns.
        if (DeviceUtils2.isDevEnv()) {
            TextView envSwitch = (TextView) findViewById(R.id.group_env_switch);
            envSwitch.setText(getString(R.string.setting_name_env_switch) + ": " + EnvSwitchActivity.getEnvLabel());
        }
        // A pending flag on resume means no result broadcast has cleared it yet, so the Wx attempt
        // is dropped and the dialog and loginInProgress are reset.
        if (wxLoginPending) {
            wxLoginPending = false;
            this.loginInProgress = false;
            dismissLoadingDialog();
        }
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        // Records each interaction through UserActivityTracker before the platform handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * Returns true when the layout has no cb_agree view or it is not a CheckBox. Otherwise an
     * unchecked box shows the reading-protocol bubble and returns false, which stops both login
     * starters.
     */
    public final boolean checkProtocolAgreed() {
        View cbView = findViewById(R.id.cb_agree);
        if (cbView instanceof CheckBox) {
            if (((CheckBox) cbView).isChecked()) {
                return true;
            } else {
                showBubble(getString(R.string.velnelia_reading_protocol_tip));
                return false;
            }
        }
        return true;

    }

    /**
     * Sets titles and button texts for the three bind modes. Mode 3 needs the last bind info, so
     * with none saved it falls back to mode 2; a mode outside 1 to 3 leaves the layout's texts
     * unchanged.
     */
    public final void setupSamsungBindView() {
        if (!fromSamsung) {
            return;
        }
        int type = samsungBindType;
        SamsungAccountInfo samsungInfo = SamsungAccountHelper.getLastBindInfo(getApp());
        if (type == 3 && samsungInfo == null) {
            type = 2;
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSubTile = (TextView) findViewById(R.id.tv_sub_title);
        View llLastBind = findViewById(R.id.ll_last_bind);
        ImageBox civAvatar = (ImageBox) findViewById(R.id.civ_avatar);
        ImageView ivLoginType = (ImageView) findViewById(R.id.iv_login_type);
        TextView tvName = (TextView) findViewById(R.id.tv_last_bind_name);

        switch (type) {
            case 1:
                llLastBind.setVisibility(View.GONE);
                tvTitle.setText(R.string.title_binding_samsung_login);
                tvSubTile.setVisibility(View.GONE);
                setTitleText(R.string.login);
                wxLoginButtonText.setText(R.string.velnelia_wx_login);
                fastLoginButtonText.setText(R.string.velnelia_fast_login);
                break;
            case 2:
                llLastBind.setVisibility(View.GONE);
                tvTitle.setText(R.string.title_binding_samsung);
                tvSubTile.setText(R.string.sub_title_binding_samsung);
                setTitleText(R.string.name_activity_binding_samsung);
                wxLoginButtonText.setText(R.string.info_binding_samsung_bind_wechat);
                fastLoginButtonText.setText(R.string.info_binding_samsung_bind_qq);
                break;
            case 3:
                llLastBind.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.title_binding_samsung_expired);
                tvSubTile.setText(R.string.sub_title_binding_samsung_expired);
                setTitleText(R.string.name_activity_binding_samsung);
                wxLoginButtonText.setText(R.string.info_binding_samsung_bind_wechat);
                fastLoginButtonText.setText(R.string.info_binding_samsung_bind_qq);
                civAvatar.setCircle(true);
                civAvatar.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar);
                // A cached file named after the uid is preferred, e.g. uid 42 gives
                // 42splash_avator.png. Its salt key joins path, last-modified time and length, so
                // it changes whenever the file is rewritten; without the file the remote avatar
                // URL is loaded.
                File f = new File(StorageUtils.getAvatarDir(), samsungInfo.getUid() + "splash_avator.png");
                if (f.exists()){
                    civAvatar.setSalt(new StringKey(f.getAbsolutePath() + "_" + f.lastModified() + "_" + f.length()))
                            .loadImageUrlWithContext(f.getAbsolutePath(), this);
                }else{
                    civAvatar.setImageUrl(samsungInfo.getAvatarUrl());
                }
                // The badge shows which of the two account kinds was bound.
                ivLoginType.setImageResource(samsungInfo.isQqBinding() ? R.drawable.qq_sumbol_a : R.drawable.wechat_sumbol_a);
                tvName.setText(samsungInfo.getNickname());
                break;
        }
    }

    /**
     * Action and extra names that the Wx result broadcast must use for wxLoginReceiver to match
     * it. Each is prefixed with the simple class name, so loginFinishedAction is
     * "LoginKeys_login_wechat_finished".
     */
    public static final class LoginKeys {
        public static final String loginFinishedAction;
        public static final String loginSucceedAction;
        public static final String cancelLoginAction;
        public static final String loginCodeKey;
        public static final String loginOpenIdKey;

        static {
            String tag = LoginKeys.class.getSimpleName();
            loginFinishedAction = tag + "_login_wechat_finished";
            loginSucceedAction = tag + "_login_succeed";
            cancelLoginAction = tag + "_canel_login";
            loginCodeKey = tag + "_login_code";
            loginOpenIdKey = tag + "_login_openid";
        }
    }

    /**
     * Fetches the disk user info after login and turns the reply into message 0, 3 or 5. It holds
     * the activity only weakly, and each callback checks that the activity is still present and
     * not finishing before using it.
     */
    public static class CheckAccountTask implements TaskRunner.Task<Void> {

        public WeakReference<LoginActivity> activityRef;

        public CheckAccountTask(LoginActivity activity) {
            this.activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public Void run(TaskRunner.TaskContext context) {
            LogUtils.logDebug("LoginActivity", "check account..");
            QQDiskReqArg.DiskUserInfoGetMsgReq_Arg arg = new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg();
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskUserInfoGetMsgRsp>() {
                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.DiskUserInfoGetMsgRsp obj) {
                    LogUtils.logWarn("LoginActivity", "query user failed, ret=" + errorCode);
                    LoginActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        handleError(activity, errorCode, errorMsg);
                    }
                }

                @Override
                public void onSuccess(VelneliaClient.DiskUserInfoGetMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                    // The splash data is updated from every successful reply, even when the
                    // activity is already gone.
                    SplashMessageHelper.updateSplashFromRsp(rsp);
                    LoginActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        handleUserInfo(activity, rsp);
                    }
                }
            });
            // The config request is sent alongside the user-info query and does not depend on its
            // reply.
            new DiskConfigPuller().requestConfig();
            return null;
        }

        /**
         * Code -1078 clears the saved password, disables and saves the record, logs the session
         * out and posts message 5. Any other code posts message 3 with the given text, or with the
         * system-busy tip when that text is empty.
         */
        public final void handleError(LoginActivity activity, int errorCode, String errorMsg) {
            if (errorCode == -1078) {
                LoginInfoHelper.LoginInfo loginInfo = activity.loginSession.getLoginInfo();
                loginInfo.setPassword("");
                loginInfo.setEnable(false);
                activity.loginSession.getLoginInfoHelper().saveLoginInfo(loginInfo);
                try {
                    // A logout failure is only logged, so message 5 is still posted.
                    activity.loginSession.logout(true);
                } catch (Throwable throwable) {
                    LogUtils.logThrowable("LoginActivity", throwable);
                }
                activity.sendMessage(5, activity.getString(R.string.tip_login_outoflist));
            } else {
                activity.sendMessage(3, TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.tips_system_busy) : errorMsg);
            }
        }

        /**
         * Stores the MD5 of a fixed string as the password and saves the user info under the uin.
         * It then posts message 0 with arg1 = 1 when is_pwd_open is set and arg2 = 1 when
         * is_login_back is set; loginInfo was already set by handleLoginSuccess.
         */
        public final void handleUserInfo(LoginActivity activity, VelneliaClient.DiskUserInfoGetMsgRsp rsp) {
            activity.loginInfo.setPassword(MD5.toMD5("WY_FAST_LOGIN"));
            VelneliaApplication.getInstance().saveUserInfo(activity.loginInfo.getUin(), rsp);
            activity.sendMessage(0, rsp.is_pwd_open.get() ? 1 : 0, rsp.is_login_back.get()? 1: 0,"");
        }
    }

    /**
     * Receives session results for both login paths; as an inner class it writes the activity's
     * fields directly and posts through the activity's sendMessage.
     */
    public class WtLoginCallback implements LoginManager.LoginListener {

        /**
         * Copies the result into loginInfo, which stays disabled until onLoginSucceed enables it.
         * Optional values are written only when present, so an empty one keeps what the record
         * already held; a2, d2 and d2Key are cloned, while the other byte arrays are stored as
         * given.
         */
        public final void handleLoginSuccess(WnsLoginProxy.LoginResult result) {
            LogUtils.logDebug("LoginActivity", "wt login succeed, account=" + result.account + ", uin=" + result.uin);
            if (loginInfo == null) {
                loginInfo = loginSession.newLoginInfo();
            }
            loginInfo.setUin(result.uin);
            loginInfo.setAccount(result.account);
            loginInfo.setLoginByWx(result.isWeChat);
            loginInfo.setEnable(false);
            if (result.wxOpenId != null && result.wxOpenId.length() > 0) {
                loginInfo.setOpenId(result.wxOpenId);
            }
            if (!TextUtils.isEmpty(result.wxAccessToken)) {
                loginInfo.setAccessToken(result.wxAccessToken);
            }
            if (result.a2 != null && result.a2.length > 0) {
                loginInfo.setA2(result.a2.clone());
            }
            if (result.d2 != null && result.d2.length > 0) {
                loginInfo.setTicketD2(result.d2.clone());
            }
            if (result.d2Key != null && result.d2Key.length > 0) {
                loginInfo.setTicketA2Key(result.d2Key.clone());
            }
            if (result.st != null && result.st.length > 0) {
                loginInfo.setSt(result.st);
            }
            if (result.stKey != null && result.stKey.length > 0) {
                loginInfo.setStKey(result.stKey);
            }
            if (result.sKey != null && result.sKey.length > 0) {
                loginInfo.setTicketStWeb(result.sKey);
            }
            if (result.ticketData != null && result.ticketData.length > 0) {
                loginInfo.setTicketStSig(result.ticketData);
            }
            // keyMap is copied into a new HashMap, or the value is set to null when it is absent.
            loginInfo.setPsKey(result.keyMap == null ? null : new HashMap<>(result.keyMap));
            loginSession.getLoginInfoHelper().putLoginInfo(loginInfo);

            // When the protocol channel does not start, the method returns before the login flag
            // is set and message 10 is not posted.
            if (!getApp().startProtoTrans(loginInfo)) {
                return;
            }
            getApp().setLoginFlag(true);

            StorageUtils.createUserPath(Long.toString(result.uin));
            LogUtils.logDebug("LoginActivity", " create user path finished.");

            sendMessage(10, 0, 0);
        }

        /**
         * Only outer code 2 is handled. Inner code 0x07 reports a wrong verify code and reopens
         * the verify view, 0x09 reports a timeout through message 9, and any other inner code
         * shows the verify view without a tip.
         */
        public final void handleLoginError(int error, int err, String msg) {
            if (error == 2) {
                switch (err) {
                    case 0x07:
                        sendMessage(4, getString(R.string.login_verify_failed_toast));
                        break;

                    case 0x09:
                        sendMessage(9, getString(R.string.tip_login_timeout));
                        break;

                    default:
                        LogUtils.logDebug("LoginActivity", "verify for account:" + account);
                        sendMessage(4, "");
                        break;
                }
            }
        }

        @Override
        public void onKeyReceived(String account, byte[] buffer) {
            LoginActivity.this.verifyId = account;
            LoginActivity.this.verifyImageData = buffer.clone();
        }


        @Override
        public void onResult(WnsLoginProxy.LoginResult result) {
            // Cleared for every result, success included, so the buttons accept clicks again once
            // onResult runs.
            loginInProgress = false;
            account = result.account;

            int errCode = result.retCode;
            int tipCode = result.busiFailCode;
            String tipMsg = result.busiFailMsg;

            // retCode 0 succeeds, 1 is a plain failure (message 2), and 2 needs a verify code.
            // Code 5 and any other code go through message 3 with busiFailMsg or the system-busy
            // tip, and code 5 also passes busiFailCode as arg1.
            switch (errCode) {
                case 0:
                    handleLoginSuccess(result);
                    break;

                case 1: {
                    sendMessage(2, getString(R.string.login_failed_toast));
                    break;
                }

                case 2:
                    handleLoginError(errCode, tipCode, tipMsg);
                    break;

                case 5: {
                    sendMessage(3, tipCode, 0, TextUtils.isEmpty(tipMsg) ? getString(R.string.tips_system_busy) : tipMsg, 0L);
                    break;
                }

                default: {
                    sendMessage(3, TextUtils.isEmpty(tipMsg) ? getString(R.string.tips_system_busy) : tipMsg);
                    break;
                }
            }
        }
    }

}
