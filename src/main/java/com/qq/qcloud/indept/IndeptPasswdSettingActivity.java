/*
 * Shows two setting rows for the independent password, delete and modify, and sends each one
 * through ValidateIndependentPasswordActivity before it acts. A tap starts verification for a
 * result, with request code 1001 (delete, mode 3) or 1000 (modify, mode 2). onActivityResult then
 * either posts a handler message or, for modify, chains into InputIndeptPasswdActivity with code
 * 1002. handleMsg turns message 1 into finishing with RESULT_OK and message 2 into a success
 * bubble. setDisableShowLock is raised each time verification is launched and lowered again in
 * onResume.
 */
package com.qq.qcloud.indept;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.SettingItem;

import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;

public class IndeptPasswdSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    public SettingItem deleteItem, modifyItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indeptpasswd_setting);
        setTitleText(R.string.setting_indept_passwd_setting);
        deleteItem = (SettingItem) findViewById(R.id.item_delete_indept_passwd);
        modifyItem = (SettingItem) findViewById(R.id.item_modify_indept_passwd);
        deleteItem.setOnClickListener(this);
        modifyItem.setOnClickListener(this);
        setShieldMessageWhenPaused(false);
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle argv) {
        switch (dialogId) {
            // Dialog id 1 closes the dialog tagged "modify_pwd"; any other id falls back to the
            // base class.
            case 1:
                dismissPwdDialog();
                return true;

            default:
                return super.onDialogClick(dialogId, argv);
        }
    }

    public final void dismissPwdDialog() {
        // The fragment is looked up by tag instead of being kept in a field, so nothing happens
        // when no such dialog is showing.
        AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("modify_pwd");
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_delete_indept_passwd) {
            verifyForDelete();
        } else if (id == R.id.item_modify_indept_passwd) {
            verifyForModify();
        }
    }

    public final void verifyForDelete() {
        Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
        // onActivityResult tells the delete and modify flows apart only by request code, so 1001
        // and 1000 must stay distinct.
        intent.putExtra("working_mode", 3);
        intent.putExtra("title", getString(R.string.indep_password_verify_for_change_passwd));
        startActivityForResult(intent, 1001);
        // Raised after launching; onResume lowers it again once this screen is back in front.
        setDisableShowLock(true);
    }

    public final void verifyForModify() {
        Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
        intent.putExtra("working_mode", 2);
        intent.putExtra("title", getString(R.string.indep_password_verify_for_change_passwd));
        startActivityForResult(intent, 1000);
        setDisableShowLock(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: // verified for delete
                    // Message 1 ends this screen with RESULT_OK without asking for any further
                    // input.
                    getHandler().sendEmptyMessage(1);
                    break;
                case 1000: { // verified for modify, ask for the new password
                    Intent intent = new Intent(this, InputIndeptPasswdActivity.class);
                    intent.putExtra("title", getString(R.string.change_indept_passwd));
                    // Mode 2 makes the input screen send a modify request, which reads the old
                    // digest from the application cache.
                    intent.putExtra("working_mode", 2);
                    startActivityForResult(intent, 1002);
                }
                    break;
                case 1002: // new password entered
                    getHandler().sendEmptyMessage(2);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 10) {
            if (requestCode == 1002) {
                finish();
            }
        } else {
            // Cancellations and any other result codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 1:
                setResult(RESULT_OK);
                finish();
                // Zero for both animations makes the close immediate.
                overridePendingTransition(0, 0);
                break;
            case 2:
                showModifySuccess();
                break;
            default:
                break;
        }
    }

    public final void showModifySuccess() {
        showBubble(R.string.change_indept_passwd_result);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDisableShowLock(false);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

}
