/*
 * Shows the office-app chooser for one cloud file on an empty transparent screen. launch packs the
 * file's size, name, key and owner key into the intent, and once the window is attached the
 * chooser is built from those extras and shown. The presenter field holds that chooser so the back
 * key and destruction can hide it. If no chooser can be built, the screen finishes at once.
 */
package com.qq.qcloud.thirdparty.ui;

import android.app.Activity;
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

import popup.AppSelector;

/**
 * A transparent screen that shows the office app chooser (Microsoft Office or WPS) for one cloud
 * file; it closes when the chooser closes.
 */
public final class AppSelectorActivity extends BaseFragmentActivity {
    public AppSelector presenter;

    /**
     * The extra names here must match the ones read in onAttachedToWindow.
     */
    public static void launch(Activity activity, long fileSize, String fileName, String fileKey, String ownerKey) {
        Intent i = new Intent(activity, AppSelectorActivity.class);
        i.putExtra("file_size", fileSize);
        i.putExtra("file_name", fileName);
        i.putExtra("file_key", fileKey);
        i.putExtra("owner_key", ownerKey);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 with a target SDK of 28 or higher the portrait lock is skipped, leaving
        // orientation unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= Build.VERSION_CODES.P) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_empty_transparent, false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Intent intent = getIntent();
        // A missing file_size extra is read as 0, and a missing string extra as null.
        final AppSelector presenter = OfficeFileOpener.createOfficeMenu(this,
                intent.getLongExtra("file_size", 0L),
                intent.getStringExtra("file_name"),
                intent.getStringExtra("file_key"),
                intent.getStringExtra("owner_key"));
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
        // Back first hides the chooser, then the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null) {
            presenter.hide();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling the screen is finished explicitly.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The chooser is hidden on destruction; presenter is null when none was built, so the
        // check avoids calling hide on nothing.
        if (presenter != null) {
            presenter.hide();
        }
    }
}
