/*
 * Web-based contacts sync screen that also hosts native sync and login fragments in one container.
 * While it exists, it listens for three broadcast actions and forwards each one to a matching
 * receiver object, passing itself as the context. The public callbacks update the sync fragment
 * only while that fragment is the one in the container. A sync error 33003 swaps in the login
 * fragment. openInPim and getPimUrl are static helpers for reaching the companion app or its sync
 * page.
 */
package com.qq.qcloud.pim;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.pim.broadcast.PimCloudContactBroadcastReceiver;
import com.qq.qcloud.pim.broadcast.PimLoginBroadcastReceiver;
import com.qq.qcloud.pim.broadcast.PimSyncBroadcastReceiver;
import com.qq.qcloud.pim.fragment.PimLoginFragment;
import com.qq.qcloud.pim.fragment.PimSyncFragment;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import com.tencent.qqpim.sdk.apps.GetRecordNumProcessor;

import app.provider.UserActivityTracker;

import java.util.Arrays;
import java.util.List;

public class PimActivity extends WebViewActivity {
    public static void openInPim(Activity context) {
        // Setting the package limits resolution to that one app, so a missing app or one without
        // this scheme raises ActivityNotFoundException, answered below with an upgrade toast.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("qqpim://com.qq.qcloud"));
        try {
            i.setPackage("com.tencent.qqpim");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final String DEFAULT_CATEGORY = "android.intent.category.DEFAULT";

            i.addCategory(DEFAULT_CATEGORY);
            i.addCategory(Intent.CATEGORY_BROWSABLE);

            context.startActivity(i);
        } catch (ActivityNotFoundException e) {  //如果手机没有安装pim（qq同步助手）或不支持该scheme，提示升级
            LogUtils.logError("PimActivity", "pim not support this scheme");
            ToastUtils.showToast(context, context.getApplicationContext().getString(R.string.upgrade_2_newest_pim), TopToast.Type.ERROR);
        }
    }

    /** The contacts sync page; it is told whether the PIM app is installed so it offers opening or installing it. */
    public static String getPimUrl(boolean pimInstalled) {
        // Example: with pimInstalled true, the configured address gets ?installed=1 appended; the
        // built-in default is used when the config has no Pim_sync_url.
        return VelneliaApplication.getInstance().getCloudConfig().getConfigString("Pim_sync_url", "https://pim.cloudapp.example/sync")
                + "?installed=" + (pimInstalled ? 1 : 0);
    }

    /** They cast their context to this screen, so they are handed it here rather than registered in the manifest. */
    private final BroadcastReceiver[] receivers = {new PimSyncBroadcastReceiver(), new PimCloudContactBroadcastReceiver(),
            new PimLoginBroadcastReceiver()};
    private static final List<String> ACTIONS = Arrays.asList("pim_arranging_status", "pim_cloud_contact_status", "pim_login_status");
    /**
     * The filter from onCreate admits only the ACTIONS strings, so indexOf finds a slot, and
     * receivers must stay in ACTIONS order: pim_login_status at index 2 goes to
     * PimLoginBroadcastReceiver.
     */
    private final BroadcastReceiver forwarder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receivers[ACTIONS.indexOf(intent.getAction())].onReceive(PimActivity.this, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // From Android 13 on, the receiver is registered as not exported, so other apps'
        // broadcasts do not reach it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(forwarder, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(forwarder, filter);
        }
        // After recreation the fragment manager restores the container's fragment itself; adding
        // one again would stack a second sync fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.pim_ui_container, new PimSyncFragment()).commit();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so nothing is forwarded to a
        // destroyed activity.
        unregisterReceiver(forwarder);
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.noteUserInteraction();
        super.onUserInteraction();
    }
    /** The sync screen's fragment in the pim container, or null. */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.pim_ui_container);
    }

    /**
     * This and the callbacks below act only while the sync fragment is current; with the login
     * fragment showing, the update is dropped, not kept for later.
     */
    public void onCloudNumLoaded(int key) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PimSyncFragment) {
            ((PimSyncFragment) fragment).showCloudNum(GetRecordNumProcessor.getServerContactNum());
        }
    }

    public void onCloudNumUnavailable() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PimSyncFragment) {
            ((PimSyncFragment) fragment).showCloudNumUnavailable();
        }
    }

    public void updateSyncProgress(int progress) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PimSyncFragment) {
            ((PimSyncFragment) fragment).setProgress(progress);
        }
    }

    public void onSyncFinished(int result) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PimSyncFragment) {
            ((PimSyncFragment) fragment).showResult(result);
        }
    }

    /** 33003: the contacts safe wants its password, which needs a new login. */
    public void handleSyncError33003() {
        showBubble(R.string.pim_pim_password_needed);
        // The check keeps repeated 33003 errors from replacing the login fragment with a fresh one
        // each time; the bubble still shows on every error.
        if (!(getCurrentFragment() instanceof PimLoginFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.pim_ui_container, new PimLoginFragment()).commit();
        }
    }
}
