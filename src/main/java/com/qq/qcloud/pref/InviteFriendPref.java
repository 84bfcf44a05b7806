/*
 * Shows one share button that sends a plain-text subject and body, both taken from string
 * resources, through a chooser built by ChooserLauncher. setLockPending is set to true right after
 * the chooser is shown and set back to false in onResume.
 */
package com.qq.qcloud.pref;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.util.ChooserLauncher;

/**
 * 邀请亲友使用微云，主要是实现分享action
 */
public class InviteFriendPref extends BaseActivity implements View.OnClickListener {

    private View shareButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_friend);

        shareButton = findViewById(R.id.pref_invite_friend_use);

        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the pending flag each time the screen comes to the front, including the return
        // from the chooser.
        setLockPending(false);
    }

	@Override
	public void onClick(View v) {
		if (shareButton == v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.wording_share_velnelia_subject));
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.wording_share_velnelia_text));
			ChooserLauncher.showChooser(this,
					getString(R.string.pref_share_velnelia_title), intent,
					"text/plain");

			setLockPending(true);
		}
	}
}
