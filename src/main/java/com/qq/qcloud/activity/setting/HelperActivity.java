/*
 * Shows the help page in the base web view, with the mine-tab label on the left button and a right
 * button that opens the feedback page. updateBackButton blanks that label while the web view can
 * go back, so the label only shows when back would leave the screen.
 */
package com.qq.qcloud.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;

import app.provider.UserActivityTracker;
import app.share.FeedbackHelper;

public class HelperActivity extends WebViewActivity {

    @Override
    public void updateBackButton() {
        // Nothing changes when no label has been set.
        if (!TextUtils.isEmpty(leftBtnText)) {
            setLeftBtnText(webView.canGoBack() ? "" : leftBtnText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftBtnText = getString(R.string.tab_mine);
        setLeftBtnText(leftBtnText);
        setRightTextBtn(R.string.help_right_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackHelper.openFeedbackPage(HelperActivity.this,
                        "https://support.example/support", getString(R.string.help_title));
            }
        });
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }
}
