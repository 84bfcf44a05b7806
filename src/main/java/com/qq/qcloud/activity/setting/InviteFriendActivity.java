/*
 * A single button opens a share sheet (ShareToAppFragment) for a plain-text ACTION_SEND intent
 * that carries the invite subject and text. shareInvite turns setDisableShowLock on as the sheet
 * opens, and onResume turns it off. The flag therefore only covers the time the user spends in the
 * share flow.
 */
package com.qq.qcloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.share.ui.ShareToAppFragment;

import app.provider.UserActivityTracker;

public class InviteFriendActivity extends BaseFragmentActivity implements View.OnClickListener {

    public View inviteButton;

    public final void shareInvite() {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.wording_share_velnelia_subject));
        textIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.wording_share_velnelia_text));
        ShareToAppFragment fragment = ShareToAppFragment.newInstance(
                getString(R.string.pref_share_velnelia_title), textIntent, "text/plain");
        fragment.show(getSupportFragmentManager(), "share_to_app");
        // Set after the sheet is shown, while the user may switch to another app; onResume clears
        // it again.
        setDisableShowLock(true);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity, since only the invite button registers this listener.
        if (inviteButton == v) {
            shareInvite();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        setTitleText(getString(R.string.invite_friends));
        setLeftBtnText(getString(R.string.title_setting_main));
        inviteButton = findViewById(R.id.pref_invite_friend_use);
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that shareInvite set, whenever this screen comes back to the front.
        setDisableShowLock(false);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }
}
