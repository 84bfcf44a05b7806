/*
 * Offers the secret box settings: changing the password, password recovery and the fingerprint
 * switch each start verification with its own request code, and a successful verification picks
 * the next step. 1004 opens PwdSettingActivity with the old password, 1005 opens the recovery web
 * page whose result 700 is parsed by readQaInfo and saved through PwdAnswerResultCallback, and
 * 1006 toggles the stored fingerprint setting. If the box is locked, SecretBoxLockedActivity opens
 * instead and no result comes back.
 */
package com.qq.qcloud.activity.secret;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.FingerprintHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.SettingItem;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.auth2.TokenHelper;
import app.provider.UserActivityTracker;

import model.QaInfo;

public class SecretSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    public SettingItem modifyPwdItem;
    public SettingItem feedbackPwdItem;
    public SettingItem fingerprintSwitchItem;
    /**
     * Mirrors the stored preference and changes only after a successful 1006 verification.
     */
    public boolean fingerprintEnabled;
    public FingerprintHelper fingerprintHelper;


    /**
     * Result of saving recovery answers: success posts message 190 after 50 ms, failure sends the
     * error message from the extras as message 191, and handleMsg shows either outcome.
     */
    public static class PwdAnswerResultCallback extends WeakResultCallback<BaseFragmentActivity> {
        public PwdAnswerResultCallback(BaseFragmentActivity instance) {
            super(instance);
        }

        @Override public void onReceiveResult(BaseFragmentActivity activity, int ret, PackMap extra) {
            if (ret == 0) {
                activity.getHandler().sendEmptyMessageDelayed(190, 50);

            } else {
                int errCode = ((Integer) extra.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                String msg = (String) extra.get("com.qq.qcloud.extra.ERROR_MSG");
                activity.sendMessage(191, msg);
            }
        }
    }

    public final void initViews() {
        setContentView(R.layout.activity_setting_secret_box);
        setTitleText(R.string.secret_box_setting);
        modifyPwdItem = (SettingItem) findViewById(R.id.item_modify_pwd);
        feedbackPwdItem = (SettingItem) findViewById(R.id.item_feedback_pwd);
        fingerprintSwitchItem = (SettingItem) findViewById(R.id.item_finger_point_switch);
        // Needs fingerprintHelper, which onCreate creates before calling this method; unsupported
        // devices never see the switch row.
        if(!fingerprintHelper.isFingerprintSupported()){
            fingerprintSwitchItem.setVisibility(View.GONE);
        }
        modifyPwdItem.setOnClickListener(this);
        fingerprintSwitchItem.setOnClickListener(this);
        feedbackPwdItem.setOnClickListener(this);
        fingerprintSwitchItem.switchButton.setVisibility(View.VISIBLE);

        fingerprintEnabled = PreferenceUtil.isFingerprintEnabled();
        fingerprintSwitchItem.switchButton.setChecked(fingerprintEnabled);
        // The switch is display only: taps reach the row's listener, which demands verification
        // before the value changes.
        fingerprintSwitchItem.switchButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to the request code its verification result is matched on in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.item_feedback_pwd:
                startVerify(1005);
                break;
            case R.id.item_modify_pwd:
                startVerify(1004);
                break;
            case R.id.item_finger_point_switch:
                startVerify(1006);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before initViews, which queries it.
        fingerprintHelper = new FingerprintHelper(getApplicationContext());
        initViews();
    }

    public final void startVerify(int requestCode) {
        // A locked box opens the locked screen with startActivity, so no result arrives for the
        // given request code.
        if (PreferenceUtil.isSecretBoxLocked()) {
            Intent intent = new Intent(this, SecretBoxLockedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("modify_secret_box_setting", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The extras tell the verification screen which setting is being changed.
            if (requestCode == 1006) {
                intent.putExtra("modify_finger_print", true);
            } else if (requestCode == 1004) {
                intent.putExtra("secret_box_title", getString(R.string.secret_mofidy_pwd));
            } else if (requestCode == 1005) {
                intent.putExtra("secret_box_title", getString(R.string.secret_feedback_pwd));
            }
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Parses the "qa_data" extra from the recovery web page and, if it parses, saves it with the
     * current token; a null intent is logged, while an empty string or a failed parse does
     * nothing.
     */
    public final void readQaInfo(Intent data) {

        if (data == null) {
            LogUtils.logError(SecretSettingActivity.class.getSimpleName(), "readQAInfo intent = null");
            return;
        }

        String strInfo = data.getStringExtra("qa_data");
        if (!TextUtils.isEmpty(strInfo)) {
            QaInfo qa = QaInfo.parse(strInfo);
            if (qa != null) {
                String token = TokenHelper.getToken();
                FileSystemServiceHelper.setSafeBoxSafeStrategy(token, qa, 0, new SecretSettingActivity.PwdAnswerResultCallback(this));
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, including the superclass handling.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1005:
                    Intent intent = new Intent(this, SafeBoxWebActivity.class);
                    intent.putExtra("url", "https://jump.cloudbox.example/?from=3070");
                    intent.putExtra("title_icon", R.drawable.icon_secret_box);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 700);
                    break;
                case 1004:
                    // The verification screen returns the entered password, which
                    // PwdSettingActivity needs to change it.
                    String oldPwd = data.getStringExtra("old_pwd");
                    Intent settingIntent = new Intent(this, PwdSettingActivity.class);
                    settingIntent.putExtra("old_pwd", oldPwd);
                    startActivity(settingIntent);
                    break;
                case 1006:
                    // Flips the stored value only after verification succeeds, keeping the switch
                    // and the preference in step.
                    fingerprintEnabled = !fingerprintEnabled;
                    fingerprintSwitchItem.switchButton.setChecked(fingerprintEnabled);
                    PreferenceUtil.setFingerprintEnabled(fingerprintEnabled);
                    break;
                case 700:
                    readQaInfo(data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);

            }
        }
    }

    @Override public void handleMsg(Message msg) {
        // Every message first closes the loading dialog; 190 and 191 come from
        // PwdAnswerResultCallback.
        dismissLoadingDialog();
        switch (msg.what) {
            case 190:
                showBubbleSucc(R.string.set_pwd_answeer_success);
                break;

            case 191:
                String errMsg = (String) (msg.obj);
                showBubbleFail(errMsg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        // Records each interaction with the tracker before the default handling.
        UserActivityTracker.recordUserActivity();
        super.onUserInteraction();
    }
}
