package com.qq.qcloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

/**
 * Shown over any screen when the account's password was changed elsewhere: the session is no
 * longer valid, so the user is told and sent back to log in again.
 */
public class ReloginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.relogin_title)
                .setMessage(R.string.relogin_password_changed)
                .setCancelable(false)
                .setPositiveButton(R.string.relogin_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VelneliaApplication.getInstance().relogin(ReloginActivity.this);
                        finish();
                    }
                })
                .show();
    }
}
