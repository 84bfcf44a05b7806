/*
 * Shows, over an empty transparent screen, a Tencent office app-selector menu built from the teams
 * path key and path id extras passed to `launch`. The menu is built once the window is attached,
 * and the screen finishes at once when no menu can be built. The stored menu is dismissed on
 * release of the back key and again on destroy.
 */
package com.qq.qcloud.thirdparty.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.DeviceUtils2;

import app.provider.UserActivityTracker;

import app.thirdparty.OfficeFileOpener;

import app.selector.TencentAppSelector;

public final class OfficeAppSelectorActivity extends BaseFragmentActivity {
    public TencentAppSelector presenter;

    public static void launch(Context context, String pathKey, String pathId) {
        Intent i = new Intent(context, OfficeAppSelectorActivity.class);
        i.putExtra("upload_path_key_4_teams", pathKey);
        i.putExtra("upload_path_id", pathId);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only on API 26 when the target SDK is at least 28; every
        // other combination locks to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= Build.VERSION_CODES.P) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_empty_transparent, false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built here rather than in `onCreate`; both extras may be null if `launch` was not used.
        final TencentAppSelector presenter = OfficeFileOpener.createTencentOfficeMenu(this
                , getIntent().getStringExtra("upload_path_key_4_teams"),
                getIntent().getStringExtra("upload_path_id"));
        if (presenter == null) {
            finish();
        } else {
            this.presenter = presenter;
            presenter.show();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Dismisses the menu before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null) {
            presenter.dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling, which normally finishes the activity already.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the menu so it is not left showing after the activity is gone.
        if (presenter != null) {
            presenter.dismiss();
        }
    }
}
