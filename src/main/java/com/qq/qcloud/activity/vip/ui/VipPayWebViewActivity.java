/*
 * Web view activity for VIP payment pages. Its launchers append the given value as the aid query
 * parameter to a fixed jump address. The back button steps through web history before handing off
 * to a VIP persuasion helper that finishes the page.
 */
package com.qq.qcloud.activity.vip.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.helper.VipUtil;

import app.provider.UserActivityTracker;

public class VipPayWebViewActivity extends WebViewActivity {

    /**
     * The argument is not a full address; it is appended as the aid value, so "x" opens the jump
     * address with aid=x.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, VipPayWebViewActivity.class);
        intent.putExtra("url", "https://jump.clouddisk.example/?from=3054&aid=" + url);
        activity.startActivity(intent);
    }

    public static void openUrlForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, VipPayWebViewActivity.class);
        intent.putExtra("url", "https://jump.clouddisk.example/?from=3054&aid=" + url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment delivers the result to that fragment's onActivityResult; with
     * a null fragment the activity receives it.
     */
    public static void launchFromFragment(Activity activity, Fragment fromFragment, String aid, int requestCode) {
        Intent intent = new Intent(activity, VipPayWebViewActivity.class);
        intent.putExtra("url", "https://jump.clouddisk.example/?from=3054&aid=" + aid);
        if (fromFragment != null) {
            fromFragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onBackBtnClick() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no history left, the persuasion helper takes over finishing; returning true in both
        // branches marks the back click as handled.
        VipUtil.showVipPersuadeThenFinish(this, webView);
        return true;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

}
