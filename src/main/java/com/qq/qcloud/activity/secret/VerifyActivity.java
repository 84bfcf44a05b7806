/*
 * Asks the user to unlock the secret box, either with a typed password or with a fingerprint match
 * that sends a stored password, and returns the verified password to the caller. Both paths store
 * the password in the shared PasswordCallback and pass it to FileSystemServiceHelper. The callback
 * turns the reply into handler message 200 or 201, which handleMsg routes to returnResult or
 * handleVerifyError. After a normal verification with no bound phone, a web page collects phone
 * data, and BindPhoneCallback posts 300 or 301 back to the same handler. The fingerprint switch
 * relaunches this same activity in modify mode under request 1005, so the password is verified
 * again before the setting changes.
 */
package com.qq.qcloud.activity.secret;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.report.ReportDispatcher;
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
import app.auth2.TokenHelper;
import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import app.collect.NetworkChecker;

import model.QaInfo;

/**
 * Listens for its own button clicks and for the fingerprint switch, so onClick and
 * onCheckedChanged below act on the views bound in initViews.
 */
public class VerifyActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public EditText passwordInput;
    public TextView settingButton;
    public TextView forgetButton;
    public TextView confirmButton;
    public ImageView clearButton;
    public View fingerprintLayout;
    public Switch fingerprintSwitch;
    /**
     * Created with the activity and reused for every verification. Its password field is the one
     * place the last sent password is kept, and returnResult and the phone-binding step both read
     * it later.
     */
    public VerifyActivity.PasswordCallback passwordCallback = new VerifyActivity.PasswordCallback(this);

    public FingerprintHelper fingerprintHelper;
    public String secretBoxTitle;
    /**
     * True when launched by launchModifyFingerprint. It hides the fingerprint row, blocks
     * listening, and makes returnResult save the fingerprint password instead of marking the
     * session verified.
     */
    public boolean modifyFingerPrint;
    /**
     * Read from the intent in initViews. When true, the settings button is hidden and a successful
     * verification returns at once, without the phone check.
     */
    public boolean modifySecretBoxSetting;

    /**
     * These values must match the literals 200 and 201 that PasswordCallback passes to
     * sendMessage, because handleMsg switches on these fields.
     */
    public final int verifyOkWhat = 200;
    public final int verifyFailWhat = 201;
    public final String forgetPasswordTag = "tag_forget_password_reminder";
    /**
     * Button ids given to the forget-password dialog and compared again in onDialogClick.
     */
    public final int dialogConfirmId = 1;
    public final int dialogCancelId = 2;

    /**
     * Holds the activity weakly. setPassword must be called before each request so that the value
     * reported on success is the one that was sent.
     */
    public static class PasswordCallback extends WeakResultCallback<VerifyActivity> {

        public String password;

        public void setPassword(String password) {
            this.password = password;
        }

        public PasswordCallback(VerifyActivity target) {
            super(target);
        }

        @Override
        public void onReceiveResult(VerifyActivity target, int ret, PackMap result) {
            // Zero means the password was accepted, and the password just sent travels as the
            // message object.
            if (ret == 0) {
                target.sendMessage(200, password);
            } else {
                Integer errorCode = (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE");
                Integer retryNumber = (Integer) result.get("com.qq.qcloud.EXTRA_SAFE_BOX_VERIFY_RETRY_COUNT");
                // The error code and the remaining retry count fill the format arguments of the
                // wrong-password string. handleMsg reads them back as arg1, arg2 and obj.
                String errorMsg = VelneliaApplication.getInstance().getString(R.string.secret_box_wrong_password, errorCode, retryNumber);
                target.sendMessage(201, errorCode, retryNumber, errorMsg, 0L);
            }
        }
    }

    public static class BindPhoneCallback extends WeakResultCallback<BaseFragmentActivity> {

        public BindPhoneCallback(BaseFragmentActivity target) {
            super(target);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity target, int ret, PackMap result) {
            // On success the 300 message is posted 50 ms later rather than handled inline.
            if (ret == 0) {
                target.getHandler().sendEmptyMessageDelayed(300, 50L);
            } else {
                int errorCode = (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                // On failure the server's own error message is shown through case 301.
                target.sendMessage(301, errorMsg);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Runs first for every message, so the loading dialog from onClick closes whatever the
        // outcome.
        dismissLoadingDialog();
        switch (msg.what) {
            case 300:
                showBubble(R.string.bind_phone_success);
                // Recording the bound state means later normal verifications return directly
                // instead of opening the binding page again.
                PreferenceUtil.setPhoneBound(true);
                returnResult();
                break;
            case 301:
                showBubble((String) msg.obj);
                break;
            case verifyOkWhat:
                // Modify launches only need the password confirmed, so they skip the phone-binding
                // check.
                if (modifyFingerPrint || modifySecretBoxSetting)  {
                    returnResult();
                } else {
                    if (PreferenceUtil.isPhoneBound()) {
                        returnResult();
                    } else {
                        // With no bound phone yet, this opens the binding page and the flow
                        // continues in onActivityResult under request 1006. This activity stays
                        // open meanwhile.
                        Intent i = new Intent(this, SafeBoxWebActivity.class);
                        i.putExtra("title", getString(R.string.setting_recover_password_phone));
                        i.putExtra("url", "https://jump.drive.example/?from=3073");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(i, 1006);
                    }
                }
                break;
            case verifyFailWhat:
                // arg1, arg2 and obj carry the error code, the retry count and the formatted
                // message that PasswordCallback put there.
                int errorCode = msg.arg1;
                int retryCount = msg.arg2;
                String message = (String) msg.obj;
                handleVerifyError(errorCode, retryCount, message);
                break;
        }
    }

    public final void handleVerifyError(int errorCode, int retryCount, String message) {

        // The message is shown first for every code. Only code 25703 keeps the activity open, and
        // it clears the field for another try.
        showBubbleFail(message);
        switch (errorCode) {
            case 25702:
                // Code 25702 turns the secret box off in preferences and then cancels.
                PreferenceUtil.setSecretBoxEnabled(false);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case 25703:
                passwordInput.setText("");
                break;
            case 25704:
                // Code 25704 opens the locked screen, cancels this one and records the locked
                // state. SINGLE_TOP reuses that screen if it is already on top instead of stacking
                // a second copy.
                Intent i = new Intent(this, SecretBoxLockedActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                setResult(RESULT_CANCELED);
                finish();
                PreferenceUtil.setSecretBoxLocked(true);
                break;
            // Any other code cancels the activity, so the caller receives RESULT_CANCELED.
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * This runs after both a typed password and a fingerprint match. The cached value is the
     * password sent with the last verification request, so on the fingerprint path it is the
     * stored fingerprint password.
     */
    public final void returnResult() {
        String password = passwordCallback.password;
        TokenHelper.cachePassword(password);
        // The launching intent itself is returned as the result data, with the password added
        // under old_pwd.
        Intent data = getIntent();
        data.putExtra("old_pwd", password);
        if (modifyFingerPrint) {
            TokenHelper.saveFingerprintPassword(password);
        }
        setResult(RESULT_OK, data);
        finish();
        // Modify launches return without marking the session verified; only a normal unlock calls
        // markVerified.
        if (!modifyFingerPrint) {
            AuthHelper.getInstance().markVerified();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. readIntentExtras creates fingerprintHelper and may clear the
        // fingerprint preference, and initViews then reads both.
        readIntentExtras();
        initViews();
    }

    public final void readIntentExtras() {
        modifyFingerPrint = getIntent().getBooleanExtra("modify_finger_print", false);
        secretBoxTitle = getIntent().getStringExtra("secret_box_title");
        initFingerprint();
    }

    @SuppressWarnings("all")
    public final void initFingerprint()  {
        // The null check means the helper and its listener are set up only once per activity
        // instance.
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerprintHelper(getApplicationContext());
            // With no enrolled fingerprints the preference is cleared. As a result, the switch set
            // in initViews shows off and startFingerprintListening does not start.
            if (!fingerprintHelper.hasEnrolledFingerprints()) {
                PreferenceUtil.setFingerprintEnabled(false);
            }
            fingerprintHelper.setListener(new FingerprintHelper.FingerprintListener() {
                @Override
                public void onError(int i, String s) {
                    // Errors and failed matches only show a toast, and the user can still type the
                    // password.
                    ToastUtils.showTextToastTypeOnly(VerifyActivity.this, s, TopToast.Type.ERROR);
                }

                @Override
                public void onFailed(int i) {
                    ToastUtils.showTextToastTypeOnly(VerifyActivity.this, "指纹认证失败，请重试！", TopToast.Type.ERROR);
                }

                @Override
                public void onSucceeded() {
                    ToastUtils.showTextToastTypeOnly(VerifyActivity.this, "指纹认证成功", TopToast.Type.SUCCEED);
                    // A match sends the stored fingerprint password through the same callback as a
                    // typed one, so success and failure follow the same handleMsg path. No loading
                    // dialog is shown on this path.
                    String password = TokenHelper.getFingerprintPassword();
                    passwordCallback.setPassword(password);
                    FileSystemServiceHelper.verifySafeBoxPasswordEncrypted(password, passwordCallback);
                }
            });

        }
    }

    public final void initViews() {
        setContentView(R.layout.activity_verify);
        // An empty or missing title extra falls back to the default secret box title.
        setTitleText(TextUtils.isEmpty(secretBoxTitle) ? getString(R.string.title_secret_box)
                : secretBoxTitle);
        setRightTitleIcon(R.drawable.icon_secret_box);
        setRightTitleIconVisibility(View.VISIBLE);
        setTitleBarWithBorder(true);
        setTitleTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
        String preScenes = getIntent().getStringExtra("intent_key_pre_scenes");
        // When the caller passes a previous screen name, it becomes the label of the left button.
        if (!TextUtils.isEmpty(preScenes)) {
            setLeftBtnText(preScenes);
        }

        passwordInput = (EditText) findViewById(R.id.tv_password);
        settingButton = (TextView) findViewById(R.id.btn_pwd_setting);
        forgetButton = (TextView) findViewById(R.id.btn_pwd_forget);
        confirmButton = (TextView) findViewById(R.id.btn_pwd_comfire);
        clearButton = (ImageView) findViewById(R.id.img_cancel);
        settingButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        modifySecretBoxSetting = getIntent().getBooleanExtra("modify_secret_box_setting", false);
        fingerprintLayout = findViewById(R.id.fingerprint_setting_layout);
        fingerprintSwitch = (Switch) findViewById(R.id.switch_button);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not launch a verification.
        fingerprintSwitch.setChecked(PreferenceUtil.isFingerprintEnabled());
        fingerprintSwitch.setOnCheckedChangeListener(this);
        // The fingerprint row appears only on devices with the hardware and never inside a modify
        // launch, so the switch cannot start nested verifications.
        if (fingerprintHelper.isHardwareDetected() && !modifyFingerPrint) {
            fingerprintLayout.setVisibility(View.VISIBLE);
        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }

        // In settings-modify mode the settings button is hidden and the view_right_margin view is
        // shown instead.
        if (modifySecretBoxSetting) {
            settingButton.setVisibility(View.GONE);
            findViewById(R.id.view_right_margin).setVisibility(View.VISIBLE);
        }
        bindInputListeners();
    }

    public final void bindInputListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the field has text, so a click never
                // sends an empty password. The clear icon follows the same rule.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                }
            }
        });

        passwordInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down only hides the keyboard and is consumed, so it does not submit
                // the password.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SoftKeyboardStateListener.hideSoftKeyboard(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                passwordInput.setText("");
                break;
            case R.id.btn_pwd_comfire:
                ReportDispatcher.reportById(43009);
                // With no network the click returns silently, before the password is stored or
                // sent.
                if (!NetworkChecker.isNetworkAvailable(this)) {
                    return;
                }
                ReportDispatcher.reportById(43009);
                // The password is stored in the callback before the request, so returnResult and
                // phone binding later see the same value.
                String password = passwordInput.getText().toString();
                passwordCallback.setPassword(password);
                showLoadingDialog(getString(R.string.dialog_verify));
                FileSystemServiceHelper.verifySafeBoxPasswordEncrypted(password, passwordCallback);
                break;
            case R.id.btn_pwd_forget:
                ReportDispatcher.reportById(43011);
                showForgetPasswordDialog();
                break;
            case R.id.btn_pwd_setting:
                ReportDispatcher.reportById(43010);
                // Outside modify mode the settings screen is opened. In either case this screen
                // then closes without setting a result.
                if (!modifySecretBoxSetting) {
                    Intent settingIntent = new Intent(this, SecretSettingActivity.class);
                    startActivity(settingIntent);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onDialogClick(int buttonId, Bundle argument) {
        if (buttonId == dialogConfirmId) {
            // Confirming turns the reminder off, so the next forget tap goes straight to the help
            // page through showForgetPasswordDialog.
            PreferenceUtil.setForgetPasswordReminderEnabled(false);
            dismissDialog(forgetPasswordTag);
            openSecretBoxHelp();
        } else if (buttonId == dialogCancelId) {
            dismissDialog(forgetPasswordTag);
        }
        // Returns true for every button id, including ids not matched above.
        return true;
    }

    public final void openSecretBoxHelp() {
        Intent intent = new Intent(this, SafeBoxWebActivity.class);
        intent.putExtra("url", "https://jump.drive.example/?from=3071");
        intent.putExtra("title_icon", R.drawable.icon_secret_box);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts this activity again with both modify flags set. The user must verify again before
     * onActivityResult stores the switch change.
     */
    public final void launchModifyFingerprint() {
        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra("modify_secret_box_setting", true);
        intent.putExtra("modify_finger_print", true);
        startActivityForResult(intent, 1005);
    }

    public final void showForgetPasswordDialog() {

        // Once the reminder has been turned off, the dialog is skipped.
        if (!PreferenceUtil.isForgetPasswordReminderEnabled()) {
            openSecretBoxHelp();
            return;
        }

        BaseDialogFragment dialog =
                new AlertDialogFragment.Builder().setMessage(getString(R.string.safe_box_forget_password_dialog_tip))
                        .setPositiveButton(getString(R.string.confirm_text), dialogConfirmId)
                        .setNegativeButton(getString(R.string.cancel_text), dialogCancelId).setCancelable(false).build();

        // The activity receives the clicks in onDialogClick. The dialog is not cancelable, so only
        // its two buttons close it.
        dialog.setDialogClickListener(this);
        dialog.show(getSupportFragmentManager(), forgetPasswordTag);
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key press is reported to the tracker before normal handling.
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Turning the switch on and turning it off both require another verification through
        // request 1005. Only turning it on without enrolled fingerprints is refused at once.
        if (b) {
            if (!fingerprintHelper.hasEnrolledFingerprints()) {
                ToastUtils.showTextToastTypeOnly(this, "请先在设置界面设置指纹！", TopToast.Type.ERROR);
                // Removing the listener around setChecked keeps this revert from calling
                // onCheckedChanged again.
                fingerprintSwitch.setOnCheckedChangeListener(null);
                fingerprintSwitch.setChecked(false);
                fingerprintSwitch.setOnCheckedChangeListener(this);
            } else {
                launchModifyFingerprint();
            }
        } else {
            launchModifyFingerprint();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {
                // The switch already shows the new state, so saving it confirms the change.
                // Turning it off also stops listening now. Turning it on takes effect when
                // onResume, which follows this callback, runs startFingerprintListening.
                boolean isChecked = fingerprintSwitch.isChecked();
                PreferenceUtil.setFingerprintEnabled(isChecked);
                if (!isChecked) {
                    stopFingerprintListening();
                }
            } else if (requestCode == 1006) {
                if (data == null) {
                    LogUtils.logError("VerifyActivity", "bind phone intent = null");
                    return;
                }
                String qaData = data.getStringExtra("qa_data");
                if (!TextUtils.isEmpty(qaData)) {
                    QaInfo qaInfo = QaInfo.parse(qaData);
                    // Binding goes ahead only when the returned data parses and holds a
                    // verification code. Otherwise nothing happens and the activity stays open.
                    if (qaInfo != null && !TextUtils.isEmpty(qaInfo.phoneItem.verifyCode)) {
                        String password = passwordCallback.password;
                        // Binding reuses the password just verified, as sent with the last
                        // verification request.
                        FileSystemServiceHelper.setSafeBoxSafeStrategy(password, qaInfo, 0, new BindPhoneCallback(this));
                    }
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (requestCode == 1005) {
                // Revert the switch without triggering the listener again
                boolean isChecked = fingerprintSwitch.isChecked();
                fingerprintSwitch.setOnCheckedChangeListener(null);
                fingerprintSwitch.setChecked(!isChecked);
                fingerprintSwitch.setOnCheckedChangeListener(this);
                // For example, if the switch was moved to on and the child was cancelled,
                // isChecked is true, so the switch is set to false and the preference is saved as
                // false.
                PreferenceUtil.setFingerprintEnabled(!isChecked);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public final void startFingerprintListening() {
        // Listening needs the hardware, an enrolled fingerprint, the preference on and a normal
        // launch. If any condition is missing, the user is left with the password field.
        if (fingerprintHelper.isHardwareDetected() && fingerprintHelper.hasEnrolledFingerprints()
                && PreferenceUtil.isFingerprintEnabled() && !modifyFingerPrint) {
            fingerprintHelper.startListening();
        }
    }

    public final void stopFingerprintListening() {
        // Cancelling checks only the hardware and the mode, so it also runs when listening was
        // never started.
        if (fingerprintHelper.isHardwareDetected() && !modifyFingerPrint) {
            fingerprintHelper.cancelListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the sensor is used only while this screen is in the foreground.
        startFingerprintListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFingerprintListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper lives for the whole activity and is released only here.
        fingerprintHelper.release();
    }
}
