/*
 * Settings screen whose two items launch InputCodeActivity for a result: mode 1 removes the lock
 * under request code 1001, and mode 2 changes it under 1000. onActivityResult turns a RESULT_OK
 * into a handler message, and handleMsg then shows a success bubble for a change or closes this
 * screen with RESULT_OK after a removal. Lock display is disabled when the child screen is started
 * and re-enabled in onResume.
 */
package com.qq.qcloud.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.SettingItem;

import app.provider.UserActivityTracker;

public class LockSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    public SettingItem deleteLockItem;
    public SettingItem modifyLockItem;

    public final void startDeleteLock() {
        Intent intent = new Intent(this, InputCodeActivity.class);
        intent.putExtra("mode_value", 1);
        startActivityForResult(intent, 1001);
        // Turned back off in onResume once this screen is in front again.
        setDisableShowLock(true);
    }

    public final void startModifyLock() {
        Intent intent = new Intent(this, InputCodeActivity.class);
        intent.putExtra("mode_value", 2);
        startActivityForResult(intent, 1000);
        setDisableShowLock(true);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 1:
                showBubble(R.string.modify_lock_passwd_suc);
                break;
            case 2:
                setResult(RESULT_OK);
                finish();
                // Zero animations make the exit immediate.
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a cancel or any other result does nothing beyond the
        // superclass call.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1000:
                        // Posting through the handler shows the bubble from handleMsg rather than
                        // inside the result callback.
                        getHandler().sendEmptyMessage(1); // 修改密码完成后提示
                        break;
                    case 1001:
                        getHandler().sendEmptyMessage(2);// 移除密码锁后立即退出
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_delete_lock:
                startDeleteLock();
                break;
            case R.id.item_modify_lock:
                startModifyLock();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        setTitleText(R.string.setting_lock_setting);
        deleteLockItem = (SettingItem) findViewById(R.id.item_delete_lock);
        modifyLockItem = (SettingItem) findViewById(R.id.item_modify_lock);
        modifyLockItem.setOnClickListener(this);
        deleteLockItem.setOnClickListener(this);
        setShieldMessageWhenPaused(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDisableShowLock(false);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

}
