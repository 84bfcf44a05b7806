/*
 * Collects a new independent password twice, validates it and sends it to the server in one of
 * three modes taken from the working_mode extra: 1 adds, 2 modifies and 3 resets using
 * question-and-answer data. Input goes from onClick through validateAndSubmit to submitByMode,
 * which picks requestAddPwd, requestModifyPwd or resetPwdByQa. Each request carries a static
 * callback that holds the activity weakly and reports back by posting numbered messages, so
 * handleMsg is where results reach the UI: bubbles, cleared fields or finishing with a result
 * code. When no phone is bound, submission first goes through a web page that supplies QA data.
 * After a successful add or modify, that QA data is sent with the stored token before the screen
 * closes.
 */
package com.qq.qcloud.indept;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoMethodAction;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import com.qq.qcloud.helper.ActivityHelper;

import java.lang.ref.WeakReference;

import app.provider.DeviceInfo;
import app.provider.UserActivityTracker;

import model.QaInfo;

import app.velrato.BackupDatabaseHelper;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

import app.auth2.TokenHelper;

import app.channel.CmdChannel;

import cmd.CmdContext;
import cmd.ProtoCallback;

public class InputIndeptPasswdActivity extends BaseFragmentActivity implements View.OnClickListener {

    public EditText passwdInput;
    public EditText passwdInput2;
    public View clearPwd;
    public View clearPwd2;
    /**
     * 1 adds, 2 modifies, 3 resets by QA; any other value makes submitByMode do nothing.
     */
    public int workingMode = 1;
    /**
     * QA payload, read from the launching intent in mode 3 or from the web page's result;
     * resetPwdByQa and proceedAfterPwdSet act only when it is non-empty and QaInfo.parse returns
     * non-null.
     */
    public String qaData = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_indept_passwd);
        setTitleText(getIntent().getStringExtra("title"));

        passwdInput = (EditText) findViewById(R.id.input_indept_passwd);
        passwdInput2 = (EditText) findViewById(R.id.input_indept_passwd2);
        clearPwd = findViewById(R.id.clear_indept_passwd);
        clearPwd.setOnClickListener(this);
        clearPwd.setVisibility(View.INVISIBLE); // 初始为INVISIBLE，后面会根据输入内容动态改变
        clearPwd2 = findViewById(R.id.clear_indept_passwd2);
        clearPwd2.setOnClickListener(this);
        clearPwd2.setVisibility(View.INVISIBLE); // 初始为INVISIBLE，后面会根据输入内容动态改变

        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Each field gets its own watcher tied to its own clear button, so the two buttons toggle
        // independently.
        passwdInput.addTextChangedListener(new PasswdTextWatcher(
                passwdInput, clearPwd, this));
        passwdInput2.addTextChangedListener(new PasswdTextWatcher(
                passwdInput2, clearPwd2, this));
        // A missing extra defaults to mode 1, adding a password.
        workingMode = getIntent().getIntExtra("working_mode", 1);

        if (workingMode == 3) {
            qaData = getIntent().getStringExtra("FORGET_PASSWORD_QA_DATA");
        }

        setFocusListeners();

        passwdInput.requestFocus();
        passwdInput.setCursorVisible(true);// 设置输入框中的光标为可见
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // Messages 4 and 2 carry the server's error text in obj.
            case 4:
                dismissLoadingDialog();
                showBubble((String) msg.obj);
                break;
            // Sent after a modify attempt when the server has no independent password; result code
            // 10 also makes IndeptPasswdSettingActivity close.
            case 10:
                dismissLoadingDialog();
                showBubble(R.string.modify_indept_pwd_no_exit);
                setResult(10);
                finish();
                break;
            // Messages 9, 11 and 7 clear both fields and refocus the first one for a fresh
            // attempt.
            case 9:
                dismissLoadingDialog();
                showBubble(R.string.modify_indept_pwd_same_old_new);
                clearInputValue();
                passwdInput.requestFocus();
                passwdInput.setCursorVisible(true);
                break;
            case 11:
                dismissLoadingDialog();
                showBubble(R.string.set_indept_pwd_same_qq);
                clearInputValue();
                passwdInput.requestFocus();
                passwdInput.setCursorVisible(true);
                break;
            case 2:
                dismissLoadingDialog();
                showBubble((String) msg.obj);
                break;
            case 6:
                dismissLoadingDialog();
                showBubble(R.string.set_indept_pwd_busy);
                break;
            case 5:
                dismissLoadingDialog();
                showBubble(R.string.set_indept_pwd_exist);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case 7:
                dismissLoadingDialog();
                showBubble(R.string.set_indept_pwd_same_qq);
                clearInputValue();
                passwdInput.requestFocus();
                passwdInput.setCursorVisible(true);
                break;
            // Messages 1 (added) and 3 (modified) share the follow-up step, which may still need
            // one more server call before closing.
            case 1:
                proceedAfterPwdSet();
                break;
            case 3:
                proceedAfterPwdSet();
                break;
            // Carries the web page's result intent, forwarded from onActivityResult.
            case 12:
                handleQaResult((Intent) msg.obj);
                break;
            // Delayed success of the QA strategy call; a BackupDatabaseHelper is posted on the
            // event bus before finishing.
            case 13:
                np.EventBus.getInstance().post(new BackupDatabaseHelper());
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
                break;
            case 14:
                dismissLoadingDialog();
                showBubbleFail((String) msg.obj);
                break;
            // A successful QA reset: the new digest becomes the cached string and the flag is set
            // to true, the same writes AddPwdCallback makes.
            case 15:
                VelneliaApplication.getInstance().getAdCache().setBoolean(true);
                VelneliaApplication.getInstance().getAdCache().setString((String) msg.obj);
                showBubble(getString(R.string.change_indept_passwd_result));
                setResult(RESULT_OK);
                finish();
                break;
            case 16:
                showBubbleFail((String) msg.obj);
                break;
            default:
                break;
        }
    }

    public final void clearInputValue() {
        passwdInput.setText("");
        passwdInput2.setText("");
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_ok) {
            validateAndSubmit();
        } else if (id == R.id.clear_indept_passwd) {
            passwdInput.setText("");
        } else if (id == R.id.clear_indept_passwd2) {
            passwdInput2.setText("");
        }
    }

    /**
     * Both validation and the watcher judge input by this trimmed form.
     */
    public final String getTrimmedText(EditText editText) {
        String passwd = editText.getText().toString();
        if (passwd != null) {
            return passwd.trim();
        }

        return "";
    }

    public final void validateAndSubmit() {
        // Stops before any field check when checkAndShowNetworkStatus returns false.
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        String passwd = getTrimmedText(passwdInput);
        String passwd2 = getTrimmedText(passwdInput2);

        // The checks run in a fixed order and stop at the first failure: empty first field, empty
        // second, mismatch, then length. An empty field leaves the other field's text alone, while
        // a mismatch or a short password clears both.
        if (passwd.equals("")) {
            showBubble(R.string.input_passwd_null);
            passwdInput.requestFocus();
            passwdInput.setCursorVisible(true);// 设置输入框中的光标为可见
            return;
        }

        if (passwd2.equals("")) {
            showBubble(R.string.input_passwd_null);
            passwdInput2.requestFocus();
            passwdInput2.setCursorVisible(true);// 设置输入框中的光标为可见
            return;
        }

        if (!passwd.equals(passwd2)) {
            showBubble(R.string.indep_password_second_invalid);
            passwdInput.setText("");
            passwdInput2.setText("");// 把之前输入的清空
            passwdInput.requestFocus();
            passwdInput.setCursorVisible(true);// 设置输入框中的光标为可见
            return;
        }

        // Length is measured after trimming, so "  abcde  " counts as 5 and is rejected while
        // "abcdef" passes; no upper limit is enforced here, since the watcher only warns.
        if (passwd.length() < 6) {
            showBubble(R.string.indep_password_too_short);
            passwdInput.setText("");
            passwdInput2.setText("");// 把之前输入的清空
            passwdInput.requestFocus();
            passwdInput.setCursorVisible(true);// 设置输入框中的光标为可见
            return;
        }

        // With no bound phone the password is not sent yet; a web page opens with request code
        // 2000, and its result resumes submission through handleQaResult.
        if (!PreferenceUtil.isBindPhone()) {
            Intent intent = new Intent(this, SafeBoxWebActivity.class);
            intent.putExtra("url", "https://jump.service.example/?from=3073");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 2000);
            return;
        }
        // Only the digest is submitted, and the plain text stays in the field, where
        // handleQaResult reads it again later.
        submitByMode(ItemCache.digest(passwd, "MD5"));
    }

    public final void submitByMode(String passwdMD5) {
        switch (workingMode) {
            case 2:
                requestModifyPwd(passwdMD5);
                break;
            case 3:
                resetPwdByQa(passwdMD5);
                break;
            case 1:
                requestAddPwd(passwdMD5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                // The result is passed to the handler as message 12 instead of being handled
                // inline; super is called afterwards whatever the result.
                Message.obtain(getHandler(), 12, data).sendToTarget();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void handleQaResult(Intent data) {
        if (data == null) {
            LogUtils.error("InputIndeptPasswdActivity", "readQAInfo intent = null");
            return;
        }
        // Replaces any QA data given at launch, then digests the first field's current text again
        // and submits in the same mode.
        qaData = data.getStringExtra("qa_data");
        submitByMode(ItemCache.digest(getTrimmedText(passwdInput), "MD5"));
    }


    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public final void setFocusListeners() {
        passwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adjustSoftInput();
                }
            }
        });

        passwdInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adjustSoftInput();
                }
            }
        });
    }

    public final void adjustSoftInput() {
        // One device model gets ADJUST_NOTHING; all others get ADJUST_RESIZE, and every model
        // keeps the keyboard forced visible.
        if (DeviceInfo.getModel().contains("Galaxy Nexus")) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public final void requestModifyPwd(String passwdMD5) {
        showLoadingDialog("");
        QQDiskReqArg.PwdModifyMsgReq_Arg arg = new QQDiskReqArg.PwdModifyMsgReq_Arg();
        // The old password is not typed on this screen; its digest comes from the application
        // cache, which the success callbacks keep up to date.
        arg.setOld_pwd_md5(ByteStringUtil.toByteString(VelneliaApplication.getInstance().getAdCache().getString()));
        arg.setNew_pwd_md5(ByteStringUtil.toByteString(passwdMD5));
        // A password token is requested only when no phone is bound; the success callback stores
        // it for proceedAfterPwdSet's strategy call.
        if (!PreferenceUtil.isBindPhone()) {
            arg.setIs_get_pwd_token(true);
        }
        CmdChannel.getInstance().sendArgAsync(arg, new ModifyPwdCallback(this, passwdMD5));
    }

    /**
     * The weak reference keeps a pending request from holding a closed screen. Cache and token are
     * updated even when the screen is gone, but messages go only to an activity that still exists
     * and is not finishing.
     */
    public static class ModifyPwdCallback implements ProtoCallback<VelneliaClient.PwdModifyMsgRsp> {

        public WeakReference<InputIndeptPasswdActivity> activityRef;
        public String password;

        public ModifyPwdCallback(InputIndeptPasswdActivity activity, String password) {
            activityRef = new WeakReference<>(activity);
            this.password = password;
        }

        @Override
        public void onSuccess(VelneliaClient.PwdModifyMsgRsp result, CmdContext.CallbackInfo callbackInfo) {
            // The new digest becomes the old password for the next modify.
            VelneliaApplication.getInstance().getAdCache().setString(password);
            if (result.pwd_token.has()) {
                TokenHelper.storeToken(PathUtils.bytesToString(result.pwd_token.get().toByteArray()));
            }
            InputIndeptPasswdActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.getHandler().sendEmptyMessage(3);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, VelneliaClient.PwdModifyMsgRsp rsp) {
            InputIndeptPasswdActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onModifyPwdError(errorCode, errorMsg);
            }
        }

    }

    /**
     * Maps modify error codes to handler messages: 1911 also sets the cached flag to false and the
     * digest to empty, and any code not listed shows the server's own text through message 4.
     */
    public final void onModifyPwdError(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 1910: // new password same as the old one
                getHandler().sendEmptyMessage(9);
                break;
            case 1906: // new password same as the QQ password
                getHandler().sendEmptyMessage(11);
                break;
            case 1911: // no independent password exists
                VelneliaApplication.getInstance().getAdCache().setBoolean(false);
                VelneliaApplication.getInstance().getAdCache().setString("");
                getHandler().sendEmptyMessage(10);
                break;
            default:
                Message.obtain(getHandler(), 4, errorMsg).sendToTarget();
                break;
        }
    }

    public final void requestAddPwd(String passwdMD5) {
        showLoadingDialog("");
        QQDiskReqArg.PwdAddMsgReq_Arg arg = new QQDiskReqArg.PwdAddMsgReq_Arg();
        arg.setPwd_md5(ByteStringUtil.toByteString(passwdMD5));
        if (!PreferenceUtil.isBindPhone()) {
            arg.setIs_get_pwd_token(true);
        }
        CmdChannel.getInstance().sendArgAsync(arg, new AddPwdCallback(this, passwdMD5));
    }

    /**
     * Follows the same pattern as ModifyPwdCallback, but success also sets the cached flag to true
     * and reports with message 1.
     */
    public static class AddPwdCallback implements ProtoCallback<VelneliaClient.PwdAddMsgRsp> {
        public WeakReference<InputIndeptPasswdActivity> activityRef;
        public String password;

        public AddPwdCallback(InputIndeptPasswdActivity activity, String password) {
            activityRef = new WeakReference<>(activity);
            this.password = password;
        }

        @Override
        public void onSuccess(VelneliaClient.PwdAddMsgRsp result, CmdContext.CallbackInfo callbackInfo) {
            VelneliaApplication.getInstance().getAdCache().setBoolean(true);
            VelneliaApplication.getInstance().getAdCache().setString(password);
            if (result.pwd_token.has()) {
                TokenHelper.storeToken(PathUtils.bytesToString(result.pwd_token.get().toByteArray()));
            }

            InputIndeptPasswdActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.getHandler().sendEmptyMessage(1);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, VelneliaClient.PwdAddMsgRsp rsp) {
            LogUtils.debug("InputIndeptPasswdActivity", "errorCode=" + errorCode);
            InputIndeptPasswdActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onAddPwdError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Code 1908 means a password already exists, so the cached flag is set to true and the screen
     * closes with RESULT_CANCELED; 1907 and codes not listed both show the server's text.
     */
    public final void onAddPwdError(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 1905:
                getHandler().sendEmptyMessage(6);
                break;
            case 1906:
                getHandler().sendEmptyMessage(7);
                break;
            case 1907:
                Message.obtain(getHandler(), 2, errorMsg).sendToTarget();
                break;
            case 1908:
                // 已经有独立密码，在独立密码都处理成功
                getHandler().sendEmptyMessage(5);
                VelneliaApplication.getInstance().getAdCache().setBoolean(true);
                break;
            default:
                Message.obtain(getHandler(), 2, errorMsg).sendToTarget();
                break;
        }

    }

    /**
     * Keeps a clear button in step with its field and warns about long input; all three references
     * are weak, so the watcher holds neither the views nor the activity.
     */
    public static class PasswdTextWatcher implements TextWatcher {

        public WeakReference<EditText> inputTextRef;
        public WeakReference<View> clearRef;

        public WeakReference<BaseFragmentActivity> activityRef;

        public PasswdTextWatcher(EditText inputText, View clearView, BaseFragmentActivity activity) {
            inputTextRef = new WeakReference<>(inputText);
            clearRef = new WeakReference<>(clearView);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText editText = inputTextRef.get();
            View clearView = clearRef.get();
            if (editText != null && clearView != null) {
                // Uses trimmed text, so a field holding only spaces keeps its clear button hidden.
                if (getTrimmedText(editText).length() == 0) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts untrimmed characters and warns on every change at 16 or more, so typing a
            // 17th character warns again; the text is not cut here.
            if (s.length() >= 16) {// 密码太长了
                if (activityRef != null) {
                    activityRef.get().showBubble(R.string.indep_password_too_long);
                }
            }
        }

        public final String getTrimmedText(EditText editText) {
            String passwd = editText.getText().toString();
            if (passwd != null) {
                return passwd.trim();
            }

            return "";
        }

    }

    public final void resetPwdByQa(String passwdMD5) {
        // When the QA data is missing or fails to parse, this returns without sending anything.
        if (TextUtils.isEmpty(qaData)) {
            LogUtils.warn("InputIndeptPasswdActivity", "qa data was empty");
            return;
        }

        QaInfo qaInfo = QaInfo.parse(qaData);
        if (qaInfo == null) {
            return;
        }
        // The digest is both sent and kept on the callback, so success caches the same value that
        // was submitted.
        AnnoMethodAction.resetIndeptPwd(new ResetPwdCallback(this).setPassword(passwdMD5), passwdMD5, qaInfo);
    }

    public static class ResetPwdCallback extends WeakResultCallback<InputIndeptPasswdActivity> {
        public String newPassword;

        public ResetPwdCallback(InputIndeptPasswdActivity inputIndeptPasswdActivity) {
            super(inputIndeptPasswdActivity);
        }

        @Override
        public void onReceiveResult(InputIndeptPasswdActivity target, int result, PackMap data) {
            // The result is dropped once the activity is no longer alive.
            if (!ActivityHelper.isActivityAlive(target)) {
                return;
            }
            if (result == 0) {
                // 0 means success; any other value takes the error text from the result map and
                // reports it with message 16.
                target.sendMessage(15, newPassword);
            } else {
                int code = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String msg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                target.sendMessage(16, msg);
            }
        }

        public ResetPwdCallback setPassword(String passwdMD5) {
            newPassword = passwdMD5;
            return this;
        }
    }

    public final void proceedAfterPwdSet() {
        // With a bound phone no token was requested, so the screen can close at once.
        if (PreferenceUtil.isBindPhone()) {  // 手机已经绑定
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        } else {
            // Otherwise the QA data is sent with the stored token and strategy value 1; if the QA
            // data is empty or does not parse, no call is made and the screen stays open.
            if (!TextUtils.isEmpty(qaData)) {
                QaInfo qaInfo = QaInfo.parse(qaData);
                if (qaInfo != null) {
                    FileSystemServiceHelper.setSafeBoxSafeStrategy(
                            TokenHelper.getToken(), qaInfo, 1, new ResetQaCallback(this));
                }
            }
        }
    }

    public static class ResetQaCallback extends WeakResultCallback<BaseFragmentActivity> {

        public ResetQaCallback(BaseFragmentActivity baseFragmentActivity) {
            super(baseFragmentActivity);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity target, int result, PackMap data) {
            if (result == 0) {
                // Success is reported as message 13 after 50 ms; failure passes the server's text
                // as message 14.
                target.getHandler().sendEmptyMessageDelayed(13, 50L);
            } else {
                int code = (int) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String msg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                target.sendMessage(14, msg);

            }
        }
    }

}
