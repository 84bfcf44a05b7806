/*
 * Hosts three buttons: share opens InviteFriendPref, blog opens TencentBlogMain, and rate tries to
 * open this app's listing through a market app named by a fixed component. The rate path first
 * asks the package manager whether that component resolves. If it does not, or starting it throws
 * ActivityNotFoundException, a not-found toast is shown. Any other exception is only logged.
 * setLockPending is raised only after the market activity starts and is lowered again in onResume.
 */
package com.qq.qcloud.pref;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.blog.TencentBlogMain;
import com.qq.qcloud.widget.ToastBuilder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 喜欢微云
 *
 */
public class LikeVelneliaPref extends BaseActivity implements View.OnClickListener {
    private View shareButton;
    private View rateButton;
    private View blogButton;
    
    /**
     * Created on the first not-found case and reused for every later one.
     */
    private ToastBuilder marketToast;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.like_velnelia);

        rateButton = findViewById(R.id.pref_rating_velnelia_button_id);
        shareButton = findViewById(R.id.pref_share_velnelia_button_id);
        blogButton = findViewById(R.id.pref_share_to_blog);

        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        blogButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setLockPending(false);
    }

    public void onClick(View v) {
        if (shareButton == v) {
            Intent intent = new Intent(this, InviteFriendPref.class);
            startActivity(intent);
        } else if (rateButton == v) {
            try {
                ComponentName comp = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                // An intent with only the component set is queried with MATCH_DEFAULT_ONLY. A null
                // or empty list sends the click to the toast branch without calling startActivity.
                List<ResolveInfo> appList = getPackageManager().queryIntentActivities(new Intent().setComponent(comp),
                        PackageManager.MATCH_DEFAULT_ONLY);

                Intent intent = new Intent();
                if (appList != null && appList.size() > 0) {
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                    // The listing is found by this app's own package name from getApplicationInfo,
                    // so the link follows whatever package the build is installed as.
                    intent.setData(Uri.parse("market://details?id=" + getApplicationInfo().packageName));
                    startActivity(intent);

                    setLockPending(true);
                } else {
                    if (marketToast == null) {
                        marketToast = new ToastBuilder(this);
                    }
                    
                    marketToast.setMessage(getString(R.string.pref_rating_market_not_found))
                               .show(0);
                }
            } catch (ActivityNotFoundException e) {
                // Same message as the empty-list case, for when the component resolved but could
                // not be started.
                if (marketToast == null) {
                    marketToast = new ToastBuilder(this);
                }
                
                marketToast.setMessage(getString(R.string.pref_rating_market_not_found))
                           .show(0);
            } catch (Exception e) {
                // Any other exception is only written as a warning with its stack trace, and the
                // user sees nothing.
                Logger logger = LoggerFactory.getLogger("LikeVelneliaPref");
                logger.warn(Log.getStackTraceString(e));
            }
        } else if (blogButton == v) {
            Intent intent = new Intent(this, TencentBlogMain.class);
            startActivity(intent);
        }
    }
}
