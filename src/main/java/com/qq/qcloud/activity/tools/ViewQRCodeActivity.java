/*
 * Displays a share's QR code by hosting a QRCodeFragment. Each static starter puts a different set
 * of extras into the launching intent, and onCreate forwards those extras unchanged as the
 * fragment's arguments.
 */
package com.qq.qcloud.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.QRCodeFragment;

import app.provider.UserActivityTracker;

public class ViewQRCodeActivity extends BaseFragmentActivity {

    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_SHARE_KEY = "KEY_SHARE_KEY";
    private static final String open_withQRUrl = "OPEN_ONLY_WITH_URL";
    private static final String linkurl ="LINK_URL" ;
    public static final String key_expired_time = "key_expired_time";
    public static final String key_for_inbox = "key_for_inbox";

    public static void startWithPassword(Activity activity, String password) {
        activity.startActivity(new Intent(activity, ViewQRCodeActivity.class)
                .putExtra(KEY_PASSWORD, password));
    }
    /**
     * Carries the share key together with the password.
     */
    public static void startWithShareKey(Activity activity, String s_shareKey, String password) {
        activity.startActivity(new Intent(activity, ViewQRCodeActivity.class)
                .putExtra(KEY_PASSWORD, password)
                .putExtra(KEY_SHARE_KEY, s_shareKey));
    }
    /**
     * Launches with only the URL-open flag and the link, without a password.
     */
    public static void startWithUrl(Activity activity, boolean b_OpenOnlyWithQrUrl, String str_urlLink) {
        activity.startActivity(new Intent(activity, ViewQRCodeActivity.class)
                .putExtra(open_withQRUrl, b_OpenOnlyWithQrUrl)
                .putExtra(linkurl, str_urlLink));
    }
    /**
     * Reuses the password key to carry the share id, and adds the expiry time and the inbox flag.
     */
    public static void startForInbox(Activity activity,String str_shareId, long expiredTime) {
        activity.startActivity(new Intent(activity, ViewQRCodeActivity.class)
                .putExtra(KEY_PASSWORD, str_shareId)
                .putExtra(key_expired_time, expiredTime)
                .putExtra(key_for_inbox, true));
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_favorite);
        setTitleText(R.string.share_detail_qrcode_title);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment qrCodeFragment = new QRCodeFragment();
        // An empty Bundle stands in when there are no extras, so the fragment always gets non-null
        // arguments.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) bundle = new Bundle();
        qrCodeFragment.setArguments(bundle);
        // Replaces the container's content, and the commit tolerates state loss.
        transaction.replace(R.id.favorite_container, qrCodeFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

}
