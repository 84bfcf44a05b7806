/*
 * Runs a security settings screen for the app lock, the independent password, the secret box and
 * password-recovery questions, and keeps each row's on/off text in step with cached state.
 * onCreate lays out the rows and sends an asynchronous password-status query. Its callback stores
 * the open flag in the application's ad cache and posts message 3, which redraws the lock,
 * password and recover rows. Row clicks launch other activities with request codes 1000 to 1004
 * and 2000; onActivityResult turns a successful result into a handler message, and handleMsg shows
 * a bubble or moves to the next page. The recover path goes from verification to a web page that
 * returns question-and-answer data, which readQaInfo sends to the file-system service;
 * SetQaResultReceiver reports the outcome back through messages 190 or 191.
 */
package com.qq.qcloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.activity.secret.SecretBoxLockedActivity;
import com.qq.qcloud.activity.secret.SecretSettingActivity;
import com.qq.qcloud.activity.secret.VerifyActivity;
import app.channel.CmdChannel;
import cmd.ProtoCallback;
import cmd.CmdContext;
import model.QaInfo;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.indept.IndeptPasswdSettingActivity;
import com.qq.qcloud.indept.InputIndeptPasswdActivity;
import com.qq.qcloud.indept.OpenIndependentPasswordInWXActivity;
import com.qq.qcloud.indept.ValidateIndependentPasswordActivity;
import com.qq.qcloud.lock.InputCodeActivity;
import com.qq.qcloud.lock.LockManager;
import com.qq.qcloud.lock.LockSettingActivity;
import com.qq.qcloud.meta.model.MetaUserInfo;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import app.action.FileSystemServiceHelper;
import app.auth2.TokenHelper;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.PrefUtils;
import com.qq.qcloud.widget.SettingItem;

import java.lang.ref.WeakReference;

/**
 * The fields secretBoxEnabled and indeptPasswdEnabled are set only in updateRecoverItem and are
 * read later by onRecoverClick and readQaInfo, so the choice of verification and of password
 * follows the last redraw of the recover row.
 */
public class SecurityPrivateActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * 独立密码设置
     */
    private SettingItem indeptCodeItem;
    private SettingItem lockItem;

    /**
     * Holds the activity weakly, so a reply that arrives after the screen has closed neither keeps
     * it alive nor touches its views.
     */
    private static class PwdQueryCallback implements ProtoCallback {

        private WeakReference<SecurityPrivateActivity> activityRef;

        public PwdQueryCallback(SecurityPrivateActivity activity) {
            activityRef = new WeakReference<SecurityPrivateActivity>(activity);
        }

        @Override
        public void onSuccess(Object p, CmdContext.CallbackInfo response) {
            // Both callbacks cast the reply object to PwdQueryMsgRsp without checking its type.
            VelneliaClient.PwdQueryMsgRsp rsp = (VelneliaClient.PwdQueryMsgRsp) p;
            handleSuccess(rsp, response);
        }

        @Override
        public void onError(int errorCode, String errorMsg, Object p) {
            VelneliaClient.PwdQueryMsgRsp rsp = (VelneliaClient.PwdQueryMsgRsp) p;
            handleError(errorCode, errorMsg, rsp);
        }

        public void handleSuccess(VelneliaClient.PwdQueryMsgRsp rsp, CmdContext.CallbackInfo response) {
            Logger.info("SecurityPrivateActivity", "pwdopen:" + rsp.pwd_open.get());
            // The ad cache is written before the activity reference is checked, so the open flag
            // is stored even when the screen is already gone.
            VelneliaApplication.getInstance().getAdCache().setIndependentPwdOpen(rsp.pwd_open.get());
            SecurityPrivateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Message 3 hides the loading dialog and redraws the lock, password and recover rows
            // from the state just stored.
            activity.getHandler().sendEmptyMessage(3);
        }

        public void handleError(int errorCode, String errorMsg, VelneliaClient.PwdQueryMsgRsp rsp) {
            SecurityPrivateActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Sends the same message 3 as on success, with the error text as obj; case 3 in
            // handleMsg never reads obj, so the rows are simply redrawn from whatever state was
            // cached before.
            Message.obtain(activity.getHandler(), 3, errorMsg).sendToTarget();
        }
    }

    private SettingItem secretBoxItem;
    private SettingItem recoverItem;
    /**
     * Recomputed by each updateRecoverItem call; when both flags are true, the secret box wins in
     * both onRecoverClick and readQaInfo.
     */
    private boolean secretBoxEnabled;
    private boolean indeptPasswdEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        setTitleText(R.string.setting_name_safety);
        setLeftBtnText(getString(R.string.title_setting_main));
        lockItem = (SettingItem) findViewById(R.id.item_lock);
        indeptCodeItem = (SettingItem) findViewById(R.id.item_indept_code);
        secretBoxItem = (SettingItem) findViewById(R.id.item_secret_box);
        recoverItem = (SettingItem) findViewById(R.id.item_recover);

        // 不支持独立密码时, 不显示独立密码选项
        MetaUserInfo.Status status = VelneliaApplication.getInstance().getUserStatus();
        // A status that is still null hides the row just as an account without support does;
        // nothing in this class makes the row visible again later.
        if (status == null || !status.supportsIndeptPasswd()) {
            setIndeptItemVisibility(View.GONE);
        }
        updateSecretBoxItem();
        lockItem.setOnClickListener(this);
        indeptCodeItem.setOnClickListener(this);
        setShieldMessageWhenPaused(false);
        // The query runs on every creation; onResume draws the rows from the cached flag first,
        // and the reply's message 3 redraws them once it arrives.
        queryPwdStatus();
    }

    private void updateSecretBoxItem() {
        final boolean SECRET_BOX_ON = PrefUtils.isSecretBoxOpen();
        // The row and its hint are shown only while the secret box is open, and the content text
        // is always set to the "on" string.
        secretBoxItem.setVisibility(SECRET_BOX_ON ? View.VISIBLE : View.GONE);
        secretBoxItem.setOnClickListener(this);
        secretBoxItem.setContent(getString(R.string.is_on));
        findViewById(R.id.item_secret_box_hint).setVisibility(SECRET_BOX_ON ? View.VISIBLE : View.GONE);
    }

    private void updateLockStatus() {
        lockItem.setContent(LockManager.getInstance().isLockOn() ? getString(R.string.is_on)
                : getString(R.string.is_off));
        boolean pwdOpen = VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen();
        Logger.info("SecurityPrivateActivity", "PWD OPEN:" + pwdOpen);
        indeptCodeItem.setContent(pwdOpen ? getString(R.string.is_on)
                : getString(R.string.is_off));
        // For WeChat logins, the user status overrides the value set just above once it has been
        // loaded, as in onCreate and updateRecoverItem.
        MetaUserInfo.Status status = VelneliaApplication.getInstance().getUserStatus();
        // Without a Wx login, or before the status is loaded, the ad-cache value set above stays
        // on the row.
        if (VelneliaApplication.getInstance().isWxLogin() && status != null) {
            boolean indeptOpen = status.isIndeptPasswdOpen();
            indeptCodeItem.setContent(indeptOpen ? getString(R.string.is_on) : getString(R.string.is_off));
        }
    }

    private void updateRecoverItem() {
        secretBoxEnabled = PrefUtils.isSecretBoxOpen();
        MetaUserInfo.Status status = VelneliaApplication.getInstance().getUserStatus();
        // For Wx logins the user status decides whether the password is open, and a null status
        // counts as closed; otherwise the flag cached from the password query decides. Example: a
        // Wx login whose loaded status reports the password open and supported gives
        // indeptPasswdEnabled true.
        boolean userLocked = VelneliaApplication.getInstance().isWxLogin() ? (status != null && status.isIndeptPasswdOpen()) : VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen();
        indeptPasswdEnabled = status != null && status.supportsIndeptPasswd() && userLocked;

        // The recover row shows when either protection is on; for example, secret box off and
        // password on still shows it.
        final boolean ITEM_ON = secretBoxEnabled || indeptPasswdEnabled;
        recoverItem.setVisibility(ITEM_ON ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_recover_hint).setVisibility(ITEM_ON ? View.VISIBLE : View.GONE);
        // The row's content reflects whether questions were set, separately from whether the row
        // is visible.
        boolean isRecovering = PrefUtils.isPwdQaSet();
        recoverItem.setOnClickListener(this);
        recoverItem.setContent(getString(isRecovering ? R.string.set_on : R.string.set_off));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up changes made in launched activities, including those
        // started with plain startActivity that return no result.
        updateLockStatus();
        updateRecoverItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCleaner.release(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_lock:
                // With the lock on, the lock settings page opens (request 1001); otherwise code
                // entry opens in mode 0 (request 1000).
                if (LockManager.getInstance().isLockOn()) {
                    startLockSetting();
                } else {
                    startInputCodePage();
                }
                StatReporter.report(33023);
                break;
            case R.id.item_indept_code:
                // 如果是微信的独立密码
                if (VelneliaApplication.getInstance().isWxLogin()) {
                    startOpenIndeptPasswdInWX();
                    StatReporter.report(33024);
                } else {
                    // For other logins, the ad-cache flag picks between the settings page (request
                    // 1002) and opening a new password (request 1003).
                    if (VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen()) {
                        startIndeptPasswdSetting();
                    } else {
                        startInputIndeptPasswd();
                    }
                    StatReporter.report(33024);
                }
                break;
            case R.id.item_secret_box:
                startActivity(new Intent(this,
                        SecretSettingActivity.class));
                break;
            case R.id.item_recover:
                onRecoverClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on. Each known request code is turned into a handler
        // message rather than handled inline, so the follow-up runs in handleMsg after this call
        // returns.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    getHandler().sendEmptyMessage(4);
                    break;
                case 1001:
                    getHandler().sendEmptyMessage(5);
                    break;
                case 1002:
                    getHandler().sendEmptyMessage(1);
                    break;
                case 1003:
                    getHandler().sendEmptyMessage(2);
                    break;
                case 1004:
                    // 验证后跳转到QA页面, 并更新QA的内容
                    getHandler().sendEmptyMessage(6);
                    break;
                case 2000:
                    // The returned Intent, which may be null, rides along as obj for readQaInfo to
                    // check.
                    Message.obtain(getHandler(), 7, data).sendToTarget();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void queryPwdStatus() {
        QQDiskReqArg.PwdQueryMsgReq_Arg arg = new QQDiskReqArg.PwdQueryMsgReq_Arg();
        // A fresh callback is created per query and holds this activity only through its weak
        // reference.
        CmdChannel.getInstance().sendArgAsync(arg, new PwdQueryCallback(this));
    }

    private void setIndeptItemVisibility(int visibility) {
        indeptCodeItem.setVisibility(visibility);
        findViewById(R.id.item_indept_passwd_hint).setVisibility(visibility);
    }

    private void onRecoverClick() {
        // Verification order: the secret box password first, then the independent password,
        // otherwise no verification at all.
        if (secretBoxEnabled) {
            startSecretBoxVerify();
        } else if (indeptPasswdEnabled) {
            startValidateIndeptPassword();
        } else {
            // 无需验证, 直接按验证成功处理
            onActivityResult(1004, RESULT_OK, null);
        }
    }

    private void startValidateIndeptPassword() {
        Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
        intent.putExtra("working_mode", 2);
        intent.putExtra("title", getString(R.string.indep_password_verify_for_change_passwd));
        intent.putExtra("big_title", getString(R.string.setting_name_recover));
        startActivityForResult(intent, 1004);
    }

    private void startSecretBoxVerify() {
        // A locked secret box opens the locked screen with startActivity, so no result returns and
        // the question page is not reached on this click.
        if (PrefUtils.isSecretBoxLocked()) {
            Intent intent = new Intent(this, SecretBoxLockedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("modify_secret_box_setting", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("secret_box_title", getString(R.string.secret_feedback_pwd));
            startActivityForResult(intent, 1004);
        }
    }

    private void startInputCodePage() {
        Intent intent = new Intent(this, InputCodeActivity.class);
        intent.putExtra("mode_value",
                0);
        startActivityForResult(intent, 1000);
    }

    private void startLockSetting() {
        startActivityForResult(new Intent(this, LockSettingActivity.class),
                1001);
    }

    private void startInputIndeptPasswd() {
        Intent intent = new Intent(this, InputIndeptPasswdActivity.class);
        intent.putExtra("title", getString(R.string.open_indept_passwd));
        intent.putExtra("working_mode", 1);
        startActivityForResult(intent, 1003);
    }

    private void startIndeptPasswdSetting() {
        startActivityForResult(new Intent(this, IndeptPasswdSettingActivity.class), 1002);
    }

    private void startOpenIndeptPasswdInWX() {
        Intent intent = new Intent(this, OpenIndependentPasswordInWXActivity.class);
        // 根据用户是否开启独立密码提供唯一的入口
        int workingMode = VelneliaApplication.getInstance().getUserStatus().isIndeptPasswdOpen() ? 2 : 1;
        intent.putExtra("working_mode", workingMode);
        startActivity(intent);
    }

    @Override
    public boolean onDialogClick(int what, Bundle extra) {
        switch (what) {
            // Message 1 from a dialog closes the dialog tagged "delete_pwd" if it is present;
            // every other value is passed to the base class.
            case 1:
                dismissDeletePwdDialog();
                return true;
            default:
                return super.onDialogClick(what, extra);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // The base class sees every message before the cases below.
        super.handleMsg(msg);
        switch (msg.what) {
            case 1:
                showCloseIndeptPasswdResult();
                break;
            case 2:
                showBubbleSucc(R.string.open_indept_passwd_result);
                break;
            case 3:
                dismissLoadingDialog();
                updateLockStatus();
                updateRecoverItem();
                break;
            case 4:
                showBubble(R.string.set_lock_passwd_suc);
                break;
            case 5:
                showBubbleSucc(R.string.delete_lock_passwd_suc);
                break;
            case 6:
                // 验证后跳转到QA页面, 并更新QA的内容
                Intent intent = new Intent(this, SafeBoxWebActivity.class);
                intent.putExtra("url", "https://jump.drive.example/?from=3070");
                intent.putExtra("title_icon", R.drawable.icon_secret_box);
                // If an instance of the web page is already in the task, the activities above it
                // are cleared instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 2000);
                break;
            case 190:
                // Messages 190 and 191 come from SetQaResultReceiver; 190 also redraws the recover
                // row so its content picks up the newly set questions.
                showBubbleSucc(R.string.set_pwd_answeer_success);
                updateRecoverItem();
                break;
            case 191:
                showBubbleFail((String) msg.obj);
                break;
            case 7:
                readQaInfo((Intent) msg.obj);
                break;
            default:
                break;
        }
    }

    private void showCloseIndeptPasswdResult() {
        showBubbleSucc(R.string.close_indept_passwd_result);
    }

    private void dismissDeletePwdDialog() {
        CommonDialog deletePwdDialog = (CommonDialog) getSupportFragmentManager()
                .findFragmentByTag("delete_pwd");
        if (deletePwdDialog != null) {
            deletePwdDialog.dismissDialog();
        }
    }

    private void readQaInfo(Intent data) {
        // An empty or unparsable "qa_data" extra ends the flow silently, with no bubble shown.
        if (data == null) {
            Logger.error("SecurityPrivateActivity", "readQAInfo intent = null");
            return;
        }
        String qaStr = data.getStringExtra("qa_data");
        if (TextUtils.isEmpty(qaStr)) {
            return;
        }
        QaInfo qaInfo = QaInfo.parse(qaStr);
        if (qaInfo == null) {
            return;
        }
        // Defaults of type 0 and an empty password apply when neither protection is on. The secret
        // box uses type 0 with the cached token, and the independent password uses type 1 with
        // getToken.
        int safeType = 0;
        String password = "";
        // 根据当前的验证方式选择对应的密码
        if (secretBoxEnabled) {
            password = TokenHelper.getCachedToken();
        } else if (indeptPasswdEnabled) {
            safeType = 1;
            password = TokenHelper.getToken();
        }
        // The outcome arrives asynchronously in SetQaResultReceiver.onReceiveResult.
        FileSystemServiceHelper.setSafeBoxSafeStrategy(password, qaInfo, safeType, new SetQaResultReceiver(this));
    }

    private static class SetQaResultReceiver extends ServiceCallback {

        public SetQaResultReceiver(BaseFragmentActivity activity) {
            super(activity);
        }

        @Override
        protected void onReceiveResult(Object context, int resultCode, PackMap data) {
            // The context handed back is cast to BaseFragmentActivity so that its handler can be
            // reached.
            BaseFragmentActivity activity = (BaseFragmentActivity) context;
            handleResult(activity, resultCode, data);
        }

        protected void handleResult(BaseFragmentActivity activity, int resultCode, PackMap data) {
            // A result code of 0 posts message 190 after 50 ms. Any other code sends 191 with the
            // service's error message text, which showBubbleFail displays.
            final int RESULT_SUCCESS = 0;
            Handler handler = activity.getHandler();
            if (resultCode == RESULT_SUCCESS) {
                handler.sendEmptyMessageDelayed(190, 50);
            } else {
                int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                activity.sendMessage(191, errorMsg);
            }
        }

    }

}
