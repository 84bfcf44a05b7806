/*
 * Lets the user set a new safe-box password or change an existing one, and optionally toggle
 * fingerprint unlock. Launch extras pick the mode: "target_of_setting" chooses setting over
 * changing, "old_pwd" is the password to replace, and "request_type" is echoed in a SetPwdEvent. A
 * confirm tap validates both fields and then calls the file-system service directly, or first
 * opens a web page for recovery questions or phone binding, whose result readQaInfo reads. Service
 * results reach the static callbacks, which post numbered messages that handleMsg turns into
 * toasts, a result code and finishing the screen.
 */
package com.qq.qcloud.activity.secret;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.FingerprintHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.Switch;
import com.qq.qcloud.widget.TopToast;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.auth2.AuthHelper;
import app.provider.UserActivityTracker;

import event.EventBus;

import model.QaInfo;

public class PwdSettingActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {

    /**
     * Log tag used when readQaInfo gets a null intent.
     */
    private static final String TAG = "PwdSettingActivity";
    /**
     * Page opened by openSafeBoxWeb when recovery questions or a bound phone are still needed
     * before saving.
     */
    private static final String PWD_RECOVER_URL = "https://jump.cloudbox.example/?from=3073";

    /**
     * Length bounds used only to choose validatePwd's error text; the regex enforces the same 4 to
     * 16 range.
     */
    public final int MAX_PWD_LENGTH = 16;
    public final int MIN_PWD_LENGTH = 4;

    /**
     * True when launched to set a password, false when changing one; it decides both the confirm
     * flow and the tips text.
     */
    public boolean fromSetting;
    public int requestType;

    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public ImageView clearPasswordIcon;
    public ImageView clearConfirmIcon;
    public TextView confirmButton;
    public TextView tipsText;

    /**
     * Kept from the last valid confirm so readQaInfo and message 194 can submit it after the web
     * page or phone binding finishes.
     */
    public String newPwd;
    public String oldPwd;
    /**
     * Read from the "retrieve_pwd" extra of the launch intent or the web result, and passed to
     * setPwd as its isModify flag.
     */
    public boolean retrievePwd;

    public QaInfo qaInfo;
    /**
     * Stays true until readQaInfo finishes; while it and retrievePwd are both true, validatePwd
     * rejects every password.
     */
    public boolean readingQa;

    public RelativeLayout fingerprintLayout;
    public Switch fingerprintSwitch;
    public FingerprintHelper fingerprintHelper;

    public SetPwdCallback setPwdCallback = new SetPwdCallback(this);

    /**
     * Sends message 190 after 50 ms on success, or 191 with the error text on failure.
     */
    public static class SetPwdCallback extends WeakResultCallback<BaseFragmentActivity> {
        public SetPwdCallback(BaseFragmentActivity context) {
            super(context);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity context, int resultCode, PackMap result) {
            if (resultCode == 0) {
                context.getHandler().sendEmptyMessageDelayed(190, 50L);
            } else {
                ((Integer) result.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                String errMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                context.sendMessage(191, errMsg);
            }
        }
    }

    public UpdatePwdCallback updatePwdCallback = new UpdatePwdCallback(this);

    /**
     * Posts message 192 after 50 ms on success, or 193 carrying the error text after 50 ms on
     * failure.
     */
    public static class UpdatePwdCallback extends WeakResultCallback<PwdSettingActivity> {
        public UpdatePwdCallback(PwdSettingActivity context) {
            super(context);
        }

        @Override
        public void onReceiveResult(PwdSettingActivity context, int resultCode, PackMap result) {
            if (resultCode == 0) {
                context.postEmptyMessage(192, 50L);
            } else {
                ((Integer) result.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                String errMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                Message m = Message.obtain();
                m.what = 193;
                m.obj = errMsg;
                context.postMessage(m, 50L);
            }
        }
    }

    /**
     * Posted on the default EventBus after a successful set; requestType is -1 unless the launch
     * intent supplied one.
     */
    public static class SetPwdEvent {
        public int requestType = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_setting);
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // fingerprintHelper is created in initData, so it exists whenever onCreate finished.
        fingerprintHelper.release();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.refreshActiveTime();
        super.onUserInteraction();
    }

    @Override
    public void handleMsg(Message m) {
        // Every result message ends a service call, so the loading dialog from setPwd or modifyPwd
        // is closed first.
        dismissLoadingDialog();
        switch (m.what) {
            // Set succeeded: notify listeners, refresh the safe-box status and close with
            // RESULT_OK.
            case 190:
                showBubbleSucc(R.string.set_pwd_success);
                postSetPwdEvent();
                FileSystemServiceHelper.checkSafeBoxStatus(null);
                setResult(RESULT_OK);
                finish();
                break;
            // Set failed: the screen closes with RESULT_CANCELED, unlike a failed change, which
            // leaves it open to retry.
            case 191:
                String errMsg = (String) m.obj;
                showBubbleFail(errMsg);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case 192:
                AuthHelper.getInstance().release();
                showBubbleSucc(R.string.update_pwd_success);
                setResult(RESULT_OK);
                finish();
                break;
            case 193:
                String errMsg2 = (String) m.obj;
                showBubbleFail(errMsg2);
                break;
            // Phone binding succeeded, so the change that was waiting on it is now sent with the
            // stored newPwd.
            case 194:
                showBubble(R.string.bind_phone_success);
                PreferenceUtil.setBindPhone(true);
                modifyPwd(newPwd);
                break;
            case 195:
                String errMsg1 = (String) m.obj;
                showBubble(errMsg1);
        }
    }

    /**
     * Runs before initViews because the views read fromSetting and fingerprintHelper; it also
     * reads any recovery data in the launch intent.
     */
    public final void initData() {
        fingerprintHelper = new FingerprintHelper(getApplicationContext());
        fromSetting = getIntent().getBooleanExtra("target_of_setting", false);
        requestType = getIntent().getIntExtra("request_type", -1);
        oldPwd = getIntent().getStringExtra("old_pwd");
        readingQa = true;
        readQaInfo(getIntent());
    }

    /**
     * Looks up the views and wires their listeners; the fingerprint row shows only when the
     * hardware supports it and the screen is in setting mode.
     */
    public final void initViews() {
        setTitleText(R.string.secret_pwd_setting);
        setLeftTitleIconVisibility(View.VISIBLE);

        passwordInput = (EditText) findViewById(R.id.tv_input_password_1);
        confirmPasswordInput = (EditText) findViewById(R.id.tv_input_password_2);
        clearPasswordIcon = (ImageView) findViewById(R.id.img_pwd_input_cancel_1);
        clearConfirmIcon = (ImageView) findViewById(R.id.img_pwd_input_cancel_2);
        confirmButton = (TextView) findViewById(R.id.btn_pwd_comfire);
        tipsText = (TextView) findViewById(R.id.pwd_setting_tips);

        clearPasswordIcon.setOnClickListener(this);
        clearConfirmIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        fingerprintLayout = (RelativeLayout) findViewById(R.id.fingerprint_setting_layout);
        fingerprintSwitch = (Switch) findViewById(R.id.switch_button);
        // The switch starts from the saved preference; onCheckedChanged writes any later change
        // back.
        fingerprintSwitch.setChecked(PreferenceUtil.isFingerPrintEnabled());
        fingerprintSwitch.setOnCheckedChangeListener(this);

        if (fingerprintHelper.isHardwareSupported() && fromSetting) {
            fingerprintLayout.setVisibility(View.VISIBLE);
        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }

        if (fromSetting)
            tipsText.setText(getString(R.string.secret_pwd_srtting_tips));
        else
            tipsText.setText(getString(R.string.secret_pwd_modify_tips));
        bindListeners();
    }

    /**
     * Both watchers keep one rule: the confirm button is enabled with the blue background only
     * while both fields hold text, and disabled otherwise.
     */
    public final void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearPasswordIcon.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.btn_operation_blue_d);
                } else {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
                        confirmButton.setEnabled(false);
                        confirmButton.setBackgroundResource(R.drawable.btn_operation_blue_d);
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_operation_blue);
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearConfirmIcon.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.btn_operation_blue_d);
                } else {
                    clearConfirmIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(passwordInput.getText())) {
                        confirmButton.setEnabled(false);
                        confirmButton.setBackgroundResource(R.drawable.btn_operation_blue_d);
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_operation_blue);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // A key-down Enter in either field hides the keyboard and consumes the key, so Enter never
        // moves focus or submits.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    SoftKeyboardStateListener.hideSoftKeyboard(v.getWindowToken(), 2);
                    return true;
                }
                return false;
            }

        };
        passwordInput.setOnKeyListener(onKeyListener);
        confirmPasswordInput.setOnKeyListener(onKeyListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_pwd_comfire: {
                final String pwdInput1 = passwordInput.getText().toString();
                final String pwdInput2 = confirmPasswordInput.getText().toString();
                // On a valid pair, setting mode saves directly if recovery data or the recovery
                // preference exists, and change mode saves directly if a phone is bound; any other
                // case opens the web page first.
                if (validatePwdInput(pwdInput1, pwdInput2)) {
                    newPwd = pwdInput1;
                    if (fromSetting) {
                        boolean isPwdRecoverSetting = PreferenceUtil.isPwdRecoverSetting();
                        if (qaInfo != null || isPwdRecoverSetting)
                            setPwd(newPwd, retrievePwd);
                        else
                            openSafeBoxWeb();
                    } else {
                        if (PreferenceUtil.isBindPhone())
                            modifyPwd(newPwd);
                        else
                            openSafeBoxWeb();
                    }
                }
                break;
            }
            case R.id.img_pwd_input_cancel_1: {
                passwordInput.setText("");
                break;
            }
            case R.id.img_pwd_input_cancel_2: {
                confirmPasswordInput.setText("");
                break;
            }
        }
    }

    /**
     * Shows the loading dialog, which handleMsg closes when setPwdCallback's message arrives.
     */
    public final void setPwd(String password, boolean isModify) {
        showLoadingDialog("设置密码中");
        FileSystemServiceHelper.setSafeBoxPassword(password, qaInfo, isModify, setPwdCallback);
    }

    /**
     * Sends the oldPwd from the launch intent with the new one; the result comes back through
     * updatePwdCallback.
     */
    public final void modifyPwd(String pwdInput) {
        showLoadingDialog("修改密码中");
        FileSystemServiceHelper.modifySafeBoxPassword(oldPwd, pwdInput, updatePwdCallback);
    }

    /**
     * Checks run in order and stop at the first failure: first field empty, second field empty,
     * fields differ, then the format rules in validatePwd.
     */
    public final boolean validatePwdInput(String pwdInput1, String pwdInput2) {
        if (TextUtils.isEmpty(pwdInput1)) {
            showBubbleFail("请输入密码");
            return false;
        }

        if (TextUtils.isEmpty(pwdInput2)) {
            showBubbleFail("请再次输入确认密码");
            return false;
        }

        if (!TextUtils.equals(pwdInput1, pwdInput2)) {
            showBubbleFail("两次密码不一致，请重新输入");
            return false;
        }
        return validatePwd(pwdInput1);
    }

    /**
     * The regex accepts 4 to 16 ASCII letters or digits. For a rejected value, the else-if chain
     * picks the message: "abc" gets the too-short text, 17 characters get the too-long text, and
     * "abcd!" gets the letters-or-digits text.
     */
    public final boolean validatePwd(String pwdStr) {
        if (readingQa && retrievePwd) return false; // 找回密码时等待QA信息读取结果
        if (pwdStr != null && pwdStr.matches("^[A-Za-z0-9]{4,16}$")) {
            return true;
        } else if (TextUtils.isEmpty(pwdStr)) {
            showBubbleFail("密码不能为空");
        } else if (pwdStr.length() > MAX_PWD_LENGTH) {
            showBubbleFail("密码长度不能超过" + MAX_PWD_LENGTH);
        } else if (pwdStr.length() < MIN_PWD_LENGTH) {
            showBubbleFail("密码长度不能小于" + MIN_PWD_LENGTH);
        } else {
            showBubbleFail("密码仅限于字母或数字");
        }
        return false;
    }

    public void postEmptyMessage(int what, long delay) {
        getHandler().sendEmptyMessageDelayed(what, delay);
    }

    public void postMessage(Message msg, long delay) {
        getHandler().sendMessageDelayed(msg, delay);
    }

    /**
     * Only setting mode posts the event; a password change has no listeners to tell.
     */
    public final void postSetPwdEvent() {
        if (fromSetting) {
            SetPwdEvent event = new SetPwdEvent();
            event.requestType = requestType;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Request code 700 routes this page's result back into readQaInfo through onActivityResult.
     */
    public final void openSafeBoxWeb() {
        Intent intent = new Intent(this, SafeBoxWebActivity.class);
        intent.putExtra("url", PWD_RECOVER_URL);
        intent.putExtra("title_icon", R.drawable.icon_secret_box);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 700);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return early, so super never sees them.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 700: {
                readQaInfo(data);
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on is refused and reset to off unless at least one fingerprint is
        // enrolled; turning it off always clears the preference.
        if (isChecked) {
            if (!fingerprintHelper.hasEnrolledFingerprints()) {
                ToastUtils.showTextToastTypeOnly(PwdSettingActivity.this, "请先在设置界面设置指纹！", TopToast.Type
                        .ERROR);
                fingerprintSwitch.setChecked(false);
            } else {
                PreferenceUtil.setFingerPrintEnabled(true);
            }
        } else {
            PreferenceUtil.setFingerPrintEnabled(false);
        }
    }

    /**
     * With recovery data in setting mode, it re-checks the stored newPwd and saves it. With
     * recovery data in change mode, and not a retrieval, it binds the phone when the answer has a
     * verify id. A null intent returns before readingQa is cleared.
     */
    public final void readQaInfo(Intent data) {
        if (data == null) {
            LogUtils.logError(TAG, "readQAInfo intent = null");
            return;
        }
        String jsonData = data.getStringExtra("qa_data");
        // Read before the JSON check, so an intent without "qa_data" still updates retrievePwd.
        retrievePwd = data.getBooleanExtra("retrieve_pwd", false);
        if (!TextUtils.isEmpty(jsonData)) {
            qaInfo = QaInfo.parse(jsonData);
            if (fromSetting && qaInfo != null) {
                if (validatePwd(newPwd)) {
                    setPwd(newPwd, retrievePwd);
                }
            } else if (!fromSetting && !retrievePwd) {
                if (qaInfo != null && !TextUtils.isEmpty(qaInfo.phoneItem.verifyId))
                    FileSystemServiceHelper.setSafeBoxSafeStrategy(oldPwd, qaInfo,
                            0,
                            new BindPhoneCallback((BaseFragmentActivity) this));
            }
        }
        // Cleared last so that validatePwd within this call still sees readingQa as true.
        readingQa = false;
    }

    /**
     * Sends message 194 after 50 ms on success, which leads to modifyPwd, or 195 with the error
     * text on failure.
     */
    public static class BindPhoneCallback extends WeakResultCallback<BaseFragmentActivity> {
        public BindPhoneCallback(BaseFragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int resultCode, PackMap result) {
            if (resultCode == 0) {
                activity.getHandler().sendEmptyMessageDelayed(194, 50L);
            } else {
                ((Integer) result.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                String errMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                activity.sendMessage(195, errMsg);
            }
        }
    }
}
