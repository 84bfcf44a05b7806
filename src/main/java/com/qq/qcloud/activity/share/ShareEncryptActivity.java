/*
 * Edits a share password on one screen: launch passes the current password in as an extra,
 * onCreate puts it in the edit box, and both buttons end the screen through finishWith. The result
 * leaves only as an event-bus post, not as an activity result, so launch uses plain startActivity
 * and the caller must listen on the bus.
 */
package com.qq.qcloud.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

import vapor.event.EventBus;

/**
 * 设置分享密码：输入新密码后点完成，清除则取消密码。结果以 PasswordChangedEvent 发出，
 * 由打开本页的分享选项接收（空字符串表示不设密码）。
 */
public class ShareEncryptActivity extends BaseFragmentActivity {
    private static final String EXTRA_PASSWORD = "share_password";

    private EditText passwordEdit;

    public static class PasswordChangedEvent {
        public final String password;

        public PasswordChangedEvent(String password) {
            this.password = password;
        }
    }

    public static void launch(Activity activity, String password) {
        Intent intent = new Intent(activity, ShareEncryptActivity.class);
        intent.putExtra(EXTRA_PASSWORD, password);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_encrypt);
        setTitleText(R.string.share_encrypt_title);
        passwordEdit = (EditText) findViewById(R.id.share_password_edit);
        String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        // Without the extra the box starts empty, and the cursor is placed after any text put in.
        if (password != null) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
        setRightTextBtn(R.string.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces at either end are trimmed, so a password made only of spaces posts an
                // empty string, the same as the clear button.
                finishWith(passwordEdit.getText().toString().trim());
            }
        });
        findViewById(R.id.share_password_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("");
            }
        });
    }

    private void finishWith(String password) {
        // The event goes out before finish(). The screen sets no result, so this post is the only
        // way the choice leaves it.
        EventBus.getInstance().post(new PasswordChangedEvent(password));
        finish();
    }
}
