/*
 * Checks the locked state before the created state, so a locked box never reaches password setup
 * or the main page, and exactly one next screen is started before this activity finishes.
 */
package com.qq.qcloud.activity.secret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * 打开保险箱的入口：保险箱被锁定时去锁定页；还没创建（没设密码）时去设置密码页；否则进入
 * 保险箱主页，由主页自己要求验证密码。intent 中的 "request_type"（从哪里打开）和
 * "intent_key_pre_scenes" 原样带给下一页。本页不显示界面，转走后即结束。
 */
public class OpenSecretBoxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent from = getIntent();
        Intent next;
        if (PreferenceUtil.isSecretBoxLocked()) {
            next = new Intent(this, SecretBoxLockedActivity.class);
        } else if (!PreferenceUtil.isSecretBoxCreated()) {
            next = new Intent(this, PwdSettingActivity.class).putExtra("target_of_setting", true);
        } else {
            next = new Intent(this, SecretMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing main page and hands
            // it this intent instead of creating a new instance.
            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            next.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // A missing request type is forwarded as -1.
        next.putExtra("request_type", from.getIntExtra("request_type", -1));
        // The pre-scenes string is forwarded only when the caller supplied one.
        String preScenes = from.getStringExtra("intent_key_pre_scenes");
        if (preScenes != null) {
            next.putExtra("intent_key_pre_scenes", preScenes);
        }
        startActivity(next);
        finish();
    }
}
