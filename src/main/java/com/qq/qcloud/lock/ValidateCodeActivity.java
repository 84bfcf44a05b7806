/*
 * Lock screen that asks for the stored code before the user can continue. Each finished entry
 * reaches onInputComplete: a matching code clears the failure count and finishes with result 1,
 * while a wrong one goes to handleWrongCode, which counts failures in LockCodeManager and logs out
 * at five. Back is ignored and the cancel button moves the whole task to the background, so the
 * screen is not simply closed; onResume finishes it once no code is stored. onCreate and onDestroy
 * bracket the screen's life with markShown and takeShown.
 */
package com.qq.qcloud.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import lock.LockCodeManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.InputCodeWidget;

import ui.dialog.AlertDialogFragment;

import app.provider.UserActivityTracker;

public class ValidateCodeActivity extends BaseFragmentActivity implements
        InputCodeWidget.OnEventListener {
    public int mode = 0;
    public InputCodeWidget inputWidget;

    public final void exitAndLogout() {
        finish();
        VelneliaApplication.getInstance().logout(this, false);
        LockCodeManager.getInstance().reset();
    }

    /**
     * e.g. after three earlier failures the count becomes 4, so the last-chance dialog shows and
     * the entry is cleared; at 5 the lock resets and the user is logged out.
     */
    public final void handleWrongCode() {
        int errorCount = LockCodeManager.getInstance().getErrorNum() + 1;
        LockCodeManager.getInstance().setErrorNum(errorCount);
        if (errorCount >= 5) {
            LockCodeManager.getInstance().reset();
            VelneliaApplication.getInstance().logout(this, false);
        } else if ((errorCount + 1) >= 5) {
            showLastErrorDialog();
            inputWidget.clearCode();
        } else {
            // Failures one to three switch the prompt and show a bubble with the tries left, 5 -
            // errorCount.
            inputWidget.changeTitle(R.string.input_passwd_after_error);
            LockCodeManager.getInstance().setErrorTime(System.currentTimeMillis());
            showBubble(getString(R.string.input_passwd_invalid_error, 5 - errorCount), true);
        }
    }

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

    public final void showLastErrorDialog() {
        hideBubble();
        // Unlike the copy in InputCodeActivity, this one first removes any earlier confirm dialog
        // and leaves the stored error time alone.
        dismissDialog("confirm");
        new AlertDialogFragment
                .Builder()
                .setMessage(getString(R.string.input_passwd_last_error_warn))
                .setTitle2(getString(R.string.tips_dialog_title))
                .setPositiveId(1)
                .setTitleGravity(Gravity.LEFT)
                .build().show(getSupportFragmentManager(), "confirm");
    }

    /**
     * Left empty so the Back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void onCancel(View view) {
        // Sends the task behind other apps instead of finishing, so the lock screen is still in
        // place when the app returns.
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityWithoutLock();
        Intent intent = getIntent();
        mode = intent.getIntExtra("back_key_mode", 0);
        // Clears the stored error time each time the screen is created.
        LockCodeManager.getInstance().setErrorTime(0L);
        // Paired with takeShown in onDestroy so the manager knows a validation screen is open.
        LockCodeManager.getInstance().markShown();
        setContentViewNoTitle(R.layout.activity_validate_lock_pwd);
        inputWidget = (InputCodeWidget) findViewById(R.id.input_code_widget);
        inputWidget.setOnEventListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LockCodeManager.getInstance().takeShown();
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
    public void onResume() {
        // If the code was removed in the meantime there is nothing to check, so the screen closes
        // itself.
        if (!LockCodeManager.getInstance().hasStoredCode()) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onInputComplete(String str) {
        if (LockCodeManager.getInstance().verifyCode(str)) {
            // When the manager reports the stored code as legacy, the accepted entry is saved
            // again through saveCode.
            if (LockCodeManager.getInstance().isLegacyCode()) {
                LockCodeManager.getInstance().saveCode(str);
            }
            LockCodeManager.getInstance().setInBackground(false);
            LockCodeManager.getInstance().setErrorNum(0);
            // Result code 1 is what a caller sees on success.
            setResult(1);
            finish();
            overridePendingTransition(0, 0);
        } else {
            handleWrongCode();
        }
    }
}
