/*
 * Collects a lock code from an InputCodeWidget and, depending on the integer mode read from the
 * launching intent, sets a new code, removes the current one after checking it, or checks the old
 * code and then sets a new one. onCreate reads the mode and calls updateTitle, and each completed
 * entry arrives in onInputComplete, which routes it to the handler for that mode. The step and
 * firstCode fields carry a first entry across to the confirming second entry, and oldCodeVerified
 * gates the change flow. Failed checks update an error counter kept in LockCodeManager, and
 * reaching five failures resets the lock and logs the user out.
 */
package com.qq.qcloud.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lock.LockCodeManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.InputCodeWidget;

import ui.dialog.AlertDialogFragment;

import app.provider.UserActivityTracker;

public class InputCodeActivity extends BaseFragmentActivity implements
        InputCodeWidget.OnEventListener {

    /**
     * 0 sets a new code, 1 removes the code, 2 changes it; any other value makes onInputComplete
     * ignore input and leaves updateTitle setting no titles.
     */
    public int mode = 0;
    public InputCodeWidget inputWidget;
    public TextView forgetButton;
    // 保存第一遍输入的密码
    public String firstCode;
    /**
     * 0 while waiting for the first entry of a new code, 1 while waiting for the repeated entry
     * that must match firstCode.
     */
    public int step = 0;
    /**
     * Set once the old code passes in mode 2; from then on entries go to the two new-code steps
     * instead of being checked.
     */
    public boolean oldCodeVerified = false;

    /**
     * Reached from the forget-code dialog: closes this screen, logs out and clears the lock state
     * through LockCodeManager.reset.
     */
    public final void exitAndLogout() {
        finish();
        VelneliaApplication.getInstance().logout(this, false);
        LockCodeManager.getInstance().reset();
    }

    /**
     * Mode 2 handler in two phases: first the old code must verify, then the new code is taken
     * twice and saved only when both entries match.
     */
    public final void handleChangeInput(String str) {
        if (!oldCodeVerified) {
            if (LockCodeManager.getInstance().verifyCode(str)) {
                oldCodeVerified = true;
                inputWidget.changeTitle(R.string.input_passwd_new);
                // A correct old code clears the failure count so earlier misses do not carry into
                // later checks.
                LockCodeManager.getInstance().setErrorNum(0);
                forgetButton.setVisibility(View.INVISIBLE);
            } else {
                inputWidget.changeTitle(R.string.input_passwd_old);
                // The count lives in LockCodeManager rather than this activity, so it is the same
                // counter ValidateCodeActivity updates.
                int errorCount = LockCodeManager.getInstance().getErrorNum() + 1;
                LockCodeManager.getInstance().setErrorNum(errorCount);
                // With the limit of five, the fifth failure resets and logs out, the fourth shows
                // the last-chance dialog, and failures one to three show a bubble with 5 -
                // errorCount tries left, e.g. 3 after the second failure.
                if (errorCount >= 5) {
                    LockCodeManager.getInstance().reset();
                    VelneliaApplication.getInstance().logout(this, false);
                } else if ((errorCount + 1) >= 5) {
                    showLastErrorDialog();
                } else {
                    LockCodeManager.getInstance().setErrorTime(System.currentTimeMillis());
                    showBubble(getString(R.string.input_passwd_invalid_error, 5 - errorCount), true);
                }
            }
            // Whether the old code passed or failed, the new-code steps start again from the first
            // entry.
            step = 0;
        } else {
            if (step == 0) {
                step = 1;
                firstCode = str;
                inputWidget.changeTitle(R.string.input_passwd_new_sec);
            } else {
                // On a mismatch the first entry is discarded and both entries must be typed again,
                // not just the confirmation.
                if (str.equals(firstCode)) {
                    // 修改密码,更新密码
                    LockCodeManager.getInstance().saveCode(firstCode);

                    // A caller that used startActivityForResult, such as LockSettingActivity,
                    // treats RESULT_OK as a completed change.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    step = 0;
                    inputWidget.changeTitle(R.string.input_passwd_new);
                    showBubble(R.string.input_passwd_second_invalid);
                }
            }
        }
    }

    /**
     * Mode 1 handler: a correct code saves null in place of the stored code and resets the failure
     * count; a wrong one goes through the same five-failure counting as handleChangeInput.
     */
    public final void handleVerifyOldCode(String str) {
        if (LockCodeManager.getInstance().verifyCode(str)) {
            LockCodeManager.getInstance().saveCode(null);
            LockCodeManager.getInstance().setErrorNum(0);
            setResult(RESULT_OK);
            finish();
        } else {
            step++;
            inputWidget.changeTitle(R.string.input_passwd_old);
            int errorCount = LockCodeManager.getInstance().getErrorNum() + 1;
            LockCodeManager.getInstance().setErrorNum(errorCount);
            if (errorCount >= 5) {
                LockCodeManager.getInstance().reset();
                VelneliaApplication.getInstance().logout(this, false);
            } else if ((errorCount + 1) >= 5) {
                showLastErrorDialog();
            } else {
                LockCodeManager.getInstance().setErrorTime(System.currentTimeMillis());
                showBubble(getString(R.string.input_passwd_invalid_error, 5 - errorCount), true);
            }
        }
    }

    /**
     * Mode 0 handler: the first entry is kept in firstCode and the second must equal it; entering
     * one code and then a different one returns to step 0 with the original prompt.
     */
    public final void handleOpenInput(String str) {
        if (step == 0) {
            step = 1;
            firstCode = str;
            inputWidget.changeTitle(R.string.input_passwd_sec);
        } else {
            if (str.equals(firstCode)) {
                // 打开密码锁,保存密码
                LockCodeManager.getInstance().saveCode(firstCode);
                LockCodeManager.getInstance().setInBackground(false);

                setResult(RESULT_OK);
                finish();
            } else {
                step = 0;
                inputWidget.changeTitle(R.string.input_passwd);
                showBubble(R.string.input_passwd_second_invalid);
            }
        }
    }

    /**
     * Sets the widget prompt and screen title for the mode; the forget button is hidden only in
     * mode 0, where no existing code is asked for.
     */
    public final void updateTitle() {
        switch (mode) {
            case 0: // 输入2遍
                inputWidget.setTitle(R.string.input_passwd);
                setTitleText(R.string.wording_open_code_title);
                forgetButton.setVisibility(View.INVISIBLE);
                break;
            case 1: // 验证老密码
                inputWidget.setTitle(R.string.input_passwd_old);
                setTitleText(R.string.wording_close_code_title);
                break;
            case 2:
                inputWidget.setTitle(R.string.input_passwd_old);
                setTitleText(R.string.wording_chg_code);
                break;
        }
    }

    /**
     * Any earlier copy under the same tag is dismissed before showing, so repeated taps leave one
     * dialog; its positive button reports id 2 to onDialogClick.
     */
    public final void showForgetDialog() {
        hideBubble();
        dismissDialog("forget_passwd");
        new AlertDialogFragment
                .Builder()
                .setMessage(getString(R.string.forget_lock_pwd_dlg_message))
                .setTitleGravity(Gravity.LEFT)
                .setNegativeId(0)
                .setPositiveButton(getString(R.string.contitue), 2)
                .build().show(getSupportFragmentManager(), "forget_passwd");
    }

    /**
     * Warns that one attempt remains; clears the stored error time and uses id 1, which
     * onDialogClick only dismisses.
     */
    public final void showLastErrorDialog() {
        hideBubble();
        LockCodeManager.getInstance().setErrorTime(0L);
        new AlertDialogFragment
                .Builder()
                .setMessage(getString(R.string.input_passwd_last_error_warn))
                .setTitle2(getString(R.string.tips_dialog_title))
                .setPositiveId(1)
                .setTitleGravity(Gravity.LEFT)
                .build().show(getSupportFragmentManager(), "confirm");
    }

    public void onCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityWithoutLock();

        Intent intent = getIntent();
        // A missing extra falls back to mode 0, setting a new code.
        mode = intent.getIntExtra("mode_value", 0);
        setContentView(R.layout.activity_input_lock_pwd);
        inputWidget = (InputCodeWidget) findViewById(R.id.input_code_widget);
        forgetButton = (TextView) findViewById(R.id.btn_forget_pwd);
        inputWidget.setOnEventListener(this);
        updateTitle();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle arguments) {
        boolean ret = true;
        switch (dialogId) {
            case 1:
                dismissDialog("confirm");
                break;
            case 2:// 忘记密码，清除密码锁并退出登录
                exitAndLogout();
                dismissDialog("forget_passwd");
                break;
            default:
                ret = false;
        }
        return ret;
    }

    public void onForgetPwdClick(View view) {
        showForgetDialog();
    }

    @Override
    public void onUserInteraction() {
        // Reports the interaction to UserActivityTracker before the default handling runs.
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onInputComplete(String str) {
        if (mode == 0) {
            handleOpenInput(str);
        } else if (mode == 1) {
            handleVerifyOldCode(str);
        } else if (mode == 2) {
            handleChangeInput(str);
        }
    }

}
