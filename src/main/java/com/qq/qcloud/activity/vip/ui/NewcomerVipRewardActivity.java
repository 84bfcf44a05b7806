/*
 * Shows the newcomer reward alert, whose message is the "text" of the config from
 * NewcomerRewardManager or, without one, the newcomer_discount string. onCreate keeps that config
 * in dialogConfig so onDialogClick can read its jumpUrl. A get click is reported and then opens
 * the url when there is one; every button closes the activity.
 */
package com.qq.qcloud.activity.vip.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;

import org.json.JSONObject;

import app.provider.UserActivityTracker;

import app.vip.popup.NewcomerRewardManager;

import ui.dialog.AlertDialogFragment;

/**
 * 新用户会员礼包弹窗：显示礼包配置（dialogConfig）的文案，点领取打开配置的领取页。
 * 配置的读法与“我的”、“最近”里的礼包按钮相同（text、jumpUrl）。
 */
public class NewcomerVipRewardActivity extends BaseFragmentActivity {
    /**
     * Defaults to 1 when the INTENT_SHOW_TYPE extra is absent.
     */
    public int showType;
    public JSONObject dialogConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 comes from the reward config, type 5 from a ready launch ad; both show the
        // config text here.
        showType = getIntent().getIntExtra("INTENT_SHOW_TYPE", 1);
        // Read once and kept, so the click handler uses the same config object the message was
        // built from.
        dialogConfig = NewcomerRewardManager.getDialogConfig();
        AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                .setMessage(dialogConfig.optString("text", getString(R.string.newcomer_discount)))
                .setPositiveButton(getString(R.string.random_reward_get), 1)
                .setPositiveColor(getResources().getColor(R.color.vip_yellow))
                .setNegativeButton(getString(R.string.image_group_menu_cancel), 2)
                .build();
        dialog.show(getSupportFragmentManager(), "tag_newcomer_reward");
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        if (which == 1) {
            // Reported before the url check, so a get click is counted even when there is no page
            // to open.
            NewcomerRewardManager.reportGetClick("new_member_pop");
            // Without a fallback, optString gives an empty string for a missing jumpUrl. The
            // isEmpty check then skips the web page and the screen only closes.
            String url = dialogConfig.optString("jumpUrl");
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.openUrl(this, url);
            }
        }
        // Runs for both buttons, so the activity never outlives its dialog choice.
        finish();
        return true;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }
}
