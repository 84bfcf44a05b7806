/*
 * Web view screen for an activity page. onCreate reads the activity id from the launching intent.
 * Going back, by the back button or a back-key release, passes that id to
 * NotifyManager.abandonActivity before the normal back handling runs.
 */
package com.qq.qcloud.notify.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qq.qcloud.activity.WebViewActivity;

import app.notify.NotifyManager;
import app.provider.UserActivityTracker;

public class NotifyWebviewActivity extends WebViewActivity {

    /**
     * Stays -1 when the intent has no "activiy_data_id" extra; the sender must use that exact key.
     */
    public long activityId = -1;

    @Override
    public boolean onBackBtnClick() {
        NotifyManager.abandonActivity(activityId);
        return super.onBackBtnClick();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBtnClick();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        activityId = i.getLongExtra("activiy_data_id", -1);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
