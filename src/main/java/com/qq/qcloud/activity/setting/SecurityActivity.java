/*
 * Runs the security settings screen, with rows for the lock code, the independent password, the
 * secret box and password recovery, and keeps those rows in step with stored preferences and a
 * server query. A click on a row opens a sub-activity under a request code. onActivityResult turns
 * each successful result into a handler message, and handleMsg turns that message into a bubble, a
 * refresh or the next screen. Recovery runs in this order: verify (request 1004), then message 6
 * opens a web page (request 2000), then message 7 sends its QA data through handleQaInfo, and
 * SetQaCallback answers with 190 or 191. When mode is 1 the screen starts recovery by itself and
 * finishes with a result once the flow ends.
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
import com.qq.qcloud.indept.IndeptPasswdSettingActivity;
import com.qq.qcloud.indept.InputIndeptPasswdActivity;
import com.qq.qcloud.indept.ValidateIndependentPasswordActivity;
import com.qq.qcloud.lock.InputCodeActivity;
import com.qq.qcloud.lock.LockSettingActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.SettingItem;

import java.lang.ref.WeakReference;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.auth2.TokenHelper;
import cmd.ProtoCallback;
import cmd.CmdContext;
import app.channel.CmdChannel;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import lock.LockCodeManager;
import model.QaInfo;
import app.provider.UserActivityTracker;

public class SecurityActivity extends BaseFragmentActivity implements View.OnClickListener {
    public SettingItem lockItem;
    public SettingItem indeptCodeItem;
    public SettingItem secretBoxItem;
    public SettingItem recoverItem;

    /**
     * Snapshots filled by loadSecretBoxState and read by onRecoverClick and handleQaInfo, so they
     * show the last reload rather than the live preference or cache value.
     */
    public boolean secretBoxOpen;
    public boolean indeptPwdOpen;
    /**
     * Value 1 marks the recovery-only entry, where success and failure paths call setResult and
     * finish; any other value, 0 by default, is the normal settings screen.
     */
    public int mode = 0;

    /**
     * Set and cleared within one onClick call, so it only blocks onClick calls nested inside that
     * dispatch; launched activities start asynchronously and the flag is already cleared when they
     * appear.
     */
    public boolean clickInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("INTENT_EXTRA_MODE", 0);
        setContentView(R.layout.activity_security);
        setTitleText(R.string.setting_name_safety);
        setLeftBtnText(getString(R.string.title_setting_main));

        lockItem = (SettingItem) findViewById(R.id.item_lock);
        indeptCodeItem = (SettingItem) findViewById(R.id.item_indept_code);
        secretBoxItem = (SettingItem) findViewById(R.id.item_secret_box);
        recoverItem = (SettingItem) findViewById(R.id.item_recover);

        // With no user info only the independent-password row and its hint are hidden; the secret
        // box and recover rows are shown or hidden by refreshSecretBoxItem and refreshRecoverItem.
        if (VelneliaApplication.getInstance().getUserInfo() == null) {
            setItemsVisibility(View.GONE);
        }

        refreshSecretBoxItem();

        lockItem.setOnClickListener(this);
        indeptCodeItem.setOnClickListener(this);
        setShieldMessageWhenPaused(false);

        // The query is asynchronous and its reply posts message 3. The recover auto-click below
        // does not wait for it, so it uses the independent-password flag already cached in the
        // app.
        queryPwdStatus();
        // This must run before clickRecoverIfRequested, because onRecoverClick picks its path from
        // secretBoxOpen and indeptPwdOpen. These flags are read again whenever the recover row is
        // redrawn.
        loadSecretBoxState();
        clickRecoverIfRequested();
    }

    /**
     * Finds the dialog by the "delete_pwd" tag and does nothing when it is not showing;
     * onDialogClick calls this for dialog id 1.
     */
    public final void dismissDeleteDialog() {
        BaseDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("delete_pwd");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCleaner.release(this);
    }

    public final void loadSecretBoxState() {
        // The secret box flag comes from preferences and the independent-password flag from the
        // app cache, the same cache PwdQueryCallback writes.
        secretBoxOpen = PreferenceUtil.isSecretBoxOpen();
        indeptPwdOpen = VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen();
    }

    /**
     * 如果是判断是从恢复密码入口点击而来, 则自动点击恢复按钮做校验
     */
    public final void clickRecoverIfRequested() {
        if (mode == 1) {
            onClick(recoverItem);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Codes 4 and 5 follow lock-code results (requests 1000 and 1001), and codes 1 and 2
        // follow independent-password results (1002 and 1003).
        switch (msg.what) {
            case 4:
                showBubble(R.string.set_lock_passwd_suc);
                break;
            case 5:
                showBubbleSucc(R.string.delete_lock_passwd_suc);
                break;
            case 1:
                showCloseIndeptSuccess();
                break;
            case 2:
                showBubbleSucc(R.string.open_indept_passwd_result);
                break;
            // Posted by SetQaCallback on success. In mode 1 it reports, returns RESULT_OK and
            // finishes; otherwise the recover row is redrawn, because its name and content depend
            // on the QA, email and phone bindings.
            case 190:
                showBubbleSucc(R.string.set_pwd_answeer_success);
                if (mode == 1) {
                    ReportDispatcher.report(30016);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    refreshRecoverItem();
                }
                break;
            // msg.obj carries the server error message sent by SetQaCallback.
            case 191:
                showBubbleFail((String) msg.obj);
                if (mode == 1) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            // Posted after verification succeeds, or straight from onRecoverClick when no
            // protection is on. In normal mode a bound email or phone selects the first page; with
            // neither bound the second page is used, and the reset-phone modal extra is added if
            // the preference asks for it. Mode 1 always uses the second page. The page's result
            // comes back under request 2000.
            case 6: {
                Intent intent = new Intent(this, SafeBoxWebActivity.class);
                String url;
                if (mode != 1) {
                    boolean showResetPhone = PreferenceUtil.shouldShowResetPhoneModal();
                    boolean emailBinded = PreferenceUtil.isEmailBinded();
                    boolean phoneBinded = PreferenceUtil.isPhoneBinded();
                    if (emailBinded || phoneBinded) {
                        url = "https://jump.netdisk.example/?from=3070";
                    } else {
                        if (showResetPhone) {
                            intent.putExtra("show_reset_phone_modal", true);
                        }
                        url = "https://jump.netdisk.example/?from=3073";
                    }
                } else {
                    url = "https://jump.netdisk.example/?from=3073";
                }
                intent.putExtra("url", url);
                intent.putExtra("title_icon", R.drawable.icon_secret_box);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 2000);
                break;
            }
            case 7:
                handleQaInfo((Intent) msg.obj);
                break;
            // Posted by PwdQueryCallback after both success and error; after a success the cached
            // independent-password flag is already updated, so both redraws use the server value.
            case 3:
                dismissLoadingDialog();
                refreshSwitchStatuses();
                refreshRecoverItem();
                break;
            default:
                break;
        }
    }

    public final void openIndeptPasswdSetting() {
        Intent intent = new Intent(SecurityActivity.this,
                IndeptPasswdSettingActivity.class);
        startActivityForResult(intent, 1002);
    }

    public final void openLockSetting() {
        Intent intent = new Intent(SecurityActivity.this,
                LockSettingActivity.class);
        startActivityForResult(intent, 1001);
    }

    public final void queryPwdStatus() {
        QQDiskReqArg.PwdQueryMsgReq_Arg pwdQuery = new QQDiskReqArg.PwdQueryMsgReq_Arg();
        CmdChannel cmd = CmdChannel.getInstance();
        cmd.sendArgAsync(pwdQuery, new PwdQueryCallback(this));
    }

    /**
     * Holds the activity through WeakResultCallback. On success it posts 190 after a 50 ms delay;
     * on failure it reads the error extras from data and sends 191 with the server message.
     */
    public static class SetQaCallback extends WeakResultCallback<BaseFragmentActivity> {

        public SetQaCallback(BaseFragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int retCode, PackMap data) {
            if (retCode == 0) {
                Handler handler = activity.getHandler();
                handler.sendEmptyMessageDelayed(190, 50L);
            } else {
                int errCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String msg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                activity.sendMessage(191, msg);
            }
        }
    }

    /**
     * Handles the web page's result. A null intent logs in every mode and also cancels and
     * finishes in mode 1. An empty qa_data string or an unparsable QaInfo returns without a
     * result. In mode 1 the phone verify code must be present, or the screen cancels and finishes.
     */
    public final void handleQaInfo(Intent data) {
        if (data == null) {
            if (mode == 1) {
                setResult(RESULT_CANCELED);
                finish();
            }
            LogUtils.logError("SecurityPrivateActivity", "readQAInfo intent = null");
            return;
        }

        String qaData = data.getStringExtra("qa_data");
        if (TextUtils.isEmpty(qaData)) {
            return;
        }

        QaInfo info = QaInfo.parse(qaData);
        if (info == null) {
            return;
        }
        if (mode == 1 && TextUtils.isEmpty(info.phoneItem.verifyCode)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The verify type follows onRecoverClick's order. An open secret box gives type 0 with the
        // cached token. Otherwise an open independent password gives type 1 with
        // TokenHelper.getToken. With neither open the type is 0 and the token is an empty string.
        int safeStrategyVerifyType = 0;
        String currentToken = "";
        if (secretBoxOpen) {
            currentToken = TokenHelper.getCachedToken();
        } else if (indeptPwdOpen) {
            safeStrategyVerifyType = 1;
            currentToken = TokenHelper.getToken();
        }
        FileSystemServiceHelper.setSafeBoxSafeStrategy(currentToken, info, safeStrategyVerifyType,
                new SetQaCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are mapped. For example, 1004 maps to message 6, and 2000 passes
        // its intent on as msg.obj of message 7 for handleQaInfo.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    getHandler().sendEmptyMessage(5);
                    break;
                case 1000:
                    getHandler().sendEmptyMessage(4);
                    break;
                case 1002:
                    getHandler().sendEmptyMessage(1);
                    break;
                case 1003:
                    getHandler().sendEmptyMessage(2);
                    break;
                case 1004:
                    getHandler().sendEmptyMessage(6);
                    break;
                case 2000:
                    Message.obtain(getHandler(), 7, data).sendToTarget();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1004 && mode == 1) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the activity through a WeakReference and posts to its handler only while the activity
     * exists and is not finishing.
     */
    public static class PwdQueryCallback implements ProtoCallback<VelneliaClient.PwdQueryMsgRsp> {
        public WeakReference<SecurityActivity> activityRef;

        public PwdQueryCallback(SecurityActivity activity) {
            this.activityRef = new WeakReference<SecurityActivity>(activity);
        }

        @Override
        public void onSuccess(VelneliaClient.PwdQueryMsgRsp rsp, CmdContext.CallbackInfo cbInfo) {
            LogUtils.logDebug("SecurityPrivateActivity", "pwdopen:" + rsp.pwd_open.get());
            // The cache is written before the activity check, so the new flag is kept even after
            // this screen is gone.
            VelneliaApplication.getInstance().getAdCache().setIndependentPwdOpen(rsp.pwd_open.get());
            SecurityActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.getHandler().sendEmptyMessage(3);
        }

        @Override
        public void onError(int errCode, String msg, VelneliaClient.PwdQueryMsgRsp rsp) {
            SecurityActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // handleMsg case 3 ignores the attached message, so an error simply redraws from the
            // previously cached flag.
            Message.obtain(activity.getHandler(), 3, msg).sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        if (clickInProgress) {
            return;
        }
        clickInProgress = true;
        switch (v.getId()) {
            case R.id.item_lock:
                // With a stored code the row opens the lock settings (1001, which leads to message
                // 5); without one it opens code input to set one (1000, which leads to message 4).
                if (LockCodeManager.getInstance().hasStoredCode()) {
                    openLockSetting();
                } else {
                    openInputCode();
                }
                ReportDispatcher.report(33023);
                break;
            case R.id.item_indept_code:
                // Reads the app cache at click time rather than the indeptPwdOpen field, so a
                // newer query result is used here.
                boolean isIndeptPassdOpen = VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen();
                if (isIndeptPassdOpen) {
                    openIndeptPasswdSetting();
                } else {
                    openInputIndeptPasswd();
                }
                ReportDispatcher.report(33024);
                break;
            case R.id.item_recover:
                onRecoverClick();
                break;
            case R.id.item_secret_box:
                startActivity(new Intent(this, SecretSettingActivity.class));
                break;
            default:
        }
        clickInProgress = false;
    }


    /**
     * The secret box takes precedence over the independent password, and both verification screens
     * return under 1004. When neither is on, onActivityResult is called directly with 1004 and
     * RESULT_OK and null data, which posts message 6 and opens the web page without verification.
     */
    public final void onRecoverClick() {
        if (secretBoxOpen) {
            openSecretBox();
        } else if (indeptPwdOpen) {
            startIndeptPasswdVerify();
        } else {
            onActivityResult(1004, RESULT_OK, null);
        }
    }

    public final void openSecretBox() {
        // 检查保险箱是否处于锁定状态
        if (PreferenceUtil.isSecretBoxLocked()) {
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

    /**
     * Touches only the independent-password row and its hint view.
     */
    public final void setItemsVisibility(int visibility) {
        indeptCodeItem.setVisibility(visibility);
        findViewById(R.id.item_indept_passwd_hint).setVisibility(visibility);
    }

    public final void openInputIndeptPasswd() {
        Intent intent = new Intent(SecurityActivity.this,
                InputIndeptPasswdActivity.class);
        intent.putExtra("title",
                getString(R.string.open_indept_passwd));
        // working_mode 1 is the entry that turns the password on; a successful result under 1003
        // shows the message 2 bubble.
        intent.putExtra("working_mode", 1);
        startActivityForResult(intent, 1003);
    }

    /**
     * mode_value 0 is the entry used when no code is stored yet; a successful result under 1000
     * becomes message 4.
     */
    public final void openInputCode() {
        Intent intent = new Intent(SecurityActivity.this, InputCodeActivity.class);
        intent.putExtra("mode_value", 0);
        startActivityForResult(intent, 1000);
    }

    /**
     * The row and its hint appear only when the preference reports the box open, and the content
     * is always the is_on string. Clicking it opens SecretSettingActivity without expecting a
     * result.
     */
    public final void refreshSecretBoxItem() {
        boolean isOpen = PreferenceUtil.isSecretBoxOpen();
        secretBoxItem.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        secretBoxItem.setOnClickListener(this);
        secretBoxItem.setContent(getString(R.string.is_on));
        findViewById(R.id.item_secret_box_hint).setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    public final void showCloseIndeptSuccess() {
        showBubbleSucc(R.string.close_indept_passwd_result);
    }

    /**
     * The lock row comes from LockCodeManager and the independent-password row from the app cache
     * that PwdQueryCallback updates.
     */
    public final void refreshSwitchStatuses() {
        LockCodeManager codeManager = LockCodeManager.getInstance();
        lockItem.setContent(codeManager.hasStoredCode() ? getString(R.string.is_on) :
                getString(R.string.is_off));
        boolean pwdOpen = VelneliaApplication.getInstance().getAdCache().isIndependentPwdOpen();
        LogUtils.logDebug("SecurityPrivateActivity", "PWD OPEN:" + pwdOpen);
        indeptCodeItem.setContent(pwdOpen ? getString(R.string.is_on) : getString(R.string.is_off));
    }

    public final void refreshRecoverItem() {
        // The recover row appears only when at least one protection is on. Both flags are
        // reloaded from the stored config first.
        loadSecretBoxState();
        boolean showRecover = secretBoxOpen || indeptPwdOpen;
        recoverItem.setVisibility(showRecover ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_recover_hint).setVisibility(showRecover ? View.VISIBLE : View.GONE);

        recoverItem.setOnClickListener(this);

        boolean inviteAnswerBinded = PreferenceUtil.isQaBinded();
        boolean emailBinded = PreferenceUtil.isEmailBinded();
        boolean phoneBinded = PreferenceUtil.isPhoneBinded();

        // QA not bound gives the phone-recover name with bind_phone_off content. QA bound with an
        // email or phone bound gives setting_name_recover with set_on. QA bound with neither bound
        // gives the phone-recover name with bind_phone_on.
        if (!inviteAnswerBinded) {
            recoverItem.setName(getString(R.string.setting_recover_password_phone));
            recoverItem.setContent(getString(R.string.bind_phone_off));
        } else if (emailBinded || phoneBinded) {
            recoverItem.setName(getString(R.string.setting_name_recover));
            recoverItem.setContent(getString(R.string.set_on));
        } else {
            recoverItem.setName(getString(R.string.setting_recover_password_phone));
            recoverItem.setContent(getString(R.string.bind_phone_on));
        }
    }

    public final void startIndeptPasswdVerify() {
        Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
        // working_mode 2 together with request 1004 routes a successful check into message 6, the
        // same as secret box verification.
        intent.putExtra("working_mode", 2);
        intent.putExtra("title",
                getString(R.string.indep_password_verify_for_change_passwd));
        intent.putExtra("big_title",
                getString(R.string.setting_name_recover));
        startActivityForResult(intent, 1004);
    }

    @Override
    public boolean onDialogClick(int id, Bundle data) {
        boolean result = false;
        // Only dialog id 1, the delete dialog, is handled here; every other id falls through to
        // the base class.
        switch (id) {
            case 1:
                result = true;
                dismissDeleteDialog();
                break;
            default:
                break;
        }
        if (result) {
            return true;
        } else {
            return super.onDialogClick(id, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and whenever a sub-screen returns, so both rows show any change made
        // there before the async query answers.
        refreshSwitchStatuses();
        refreshRecoverItem();
    }

    @Override
    public void onUserInteraction() {
        // Records user activity before passing the event on.
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

}
