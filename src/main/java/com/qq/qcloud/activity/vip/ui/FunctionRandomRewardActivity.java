/*
 * Shows a two-button alert for the random reward scene named by the INTENT_SCENE_ID extra, with
 * the scene name from RandomRewardHelper as its message. onCreate keeps the id in sceneId, and
 * onDialogClick later uses it to look up the scene's url. User touches are reported to
 * UserActivityTracker before the normal handling.
 */
package com.qq.qcloud.activity.vip.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;

import app.provider.UserActivityTracker;

import app.vip.popup.RandomRewardHelper;

import ui.dialog.AlertDialogFragment;

/**
 * 随机领红包界面：显示该业务场景的文案，点领取打开场景配置的详情页。
 */
public class FunctionRandomRewardActivity extends BaseFragmentActivity {
    /**
     * Null when the intent carries no INTENT_SCENE_ID extra. It is kept so the click handler can
     * look up the same scene the message came from.
     */
    public String sceneId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneId = getIntent().getStringExtra("INTENT_SCENE_ID");
        // The ids 1 and 2 given to the buttons here are the which values onDialogClick tests.
        AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                .setMessage(RandomRewardHelper.getSceneName(sceneId))
                .setPositiveButton(getString(R.string.random_reward_get), 1)
                .setPositiveColor(getResources().getColor(R.color.vip_yellow))
                .setNegativeButton(getString(R.string.image_group_menu_cancel), 2)
                .build();
        dialog.show(getSupportFragmentManager(), "tag_random_reward");
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        if (which == 1) {
            // A scene without a detail page only closes.
            String url = RandomRewardHelper.getRewardExtra(sceneId);
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.openUrl(this, url);
            }
        }
        // Runs for every button, so cancel (2) and a reward without a url both just close the
        // screen.
        finish();
        return true;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }
}
