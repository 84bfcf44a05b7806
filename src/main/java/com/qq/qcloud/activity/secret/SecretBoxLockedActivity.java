/*
 * Shown when the safe box is locked: the notice includes the maximum retry count from preferences,
 * and a forget-password button opens the recovery web page and closes this screen. Any user touch
 * refreshes the tracked active time.
 */
package com.qq.qcloud.activity.secret;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.UserActivityTracker;

public class SecretBoxLockedActivity extends BaseFragmentActivity {

    private static final String PWD_RECOVER_URL = "https://jump.cloudbox.example/?from=3071";
    public TextView lockedTipsView;
    public TextView forgetPwdButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.refreshActiveTime();
        super.onUserInteraction();
    }

    public final void initViews() {
        setContentView(R.layout.activity_secret_box_locked);
        setTitleText(R.string.title_secret_box);
        setLeftTitleIcon(R.drawable.icon_secret_box);
        setLeftTitleIconVisibility(View.VISIBLE);

        lockedTipsView = (TextView) findViewById(R.id.secret_locked_tips);
        // The retry count comes from preferences, so the notice follows whatever limit was last
        // stored.
        String tipsText = getString(R.string.secret_box_locked_info, PreferenceUtil.getSecretBoxMaxRetryNum());
        lockedTipsView.setText(tipsText);
        forgetPwdButton = (TextView) findViewById(R.id.btn_forget_pwd);
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgetPwdWeb();
                finish();
            }
        });
    }

    /**
     * Starts the web page without waiting for a result, because this screen finishes at once and
     * has nothing to read back.
     */
    public final void openForgetPwdWeb() {
        Intent intent = new Intent(this, SafeBoxWebActivity.class);
        intent.putExtra("url", PWD_RECOVER_URL);
        intent.putExtra("title_icon", R.drawable.icon_secret_box);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
