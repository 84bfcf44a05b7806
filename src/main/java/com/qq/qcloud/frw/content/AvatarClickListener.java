package com.qq.qcloud.frw.content;

import android.content.Intent;
import android.view.View;

import com.qq.qcloud.activity.MineAccountActivity;

/**
 * A tap on the avatar of the More tab opens the account's own page.
 */
class AvatarClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(v.getContext(), MineAccountActivity.class));
    }
}
