/*
 * Lets the user pick a folder inside the secret box: a SecretPickerFragment, seeded with the
 * "picked_dir_key_list" extra, shows the folders, the new-folder button asks it for its dialog,
 * and the OK button returns its current key as "picked_dir_key" with RESULT_OK and finishes.
 * Callers read that key back with getPickedDir.
 */
package com.qq.qcloud.activity.secret;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.utils.DeviceUtils2;

import app.provider.UserActivityTracker;
import app.secret.SecretPickerFragment;
import app.secret.TitleBar2;

public class SecretPickerActivity extends RootTitleBarActivity {
    public SecretPickerFragment pickerFragment;

    public TextView newDirButton;
    public TextView okButton;

    public TitleBar2 titleBarAdapter3;

    /**
     * Accessor the click listeners use to reach the fragment from inside their anonymous classes.
     */
    public static SecretPickerFragment getPickerFragment(SecretPickerActivity activity) {
        return activity.pickerFragment;
    }

    /**
     * Returns null for a null intent as well as for a result without the key, e.g. after a cancel.
     */
    public static String getPickedDir(Intent dataIntent) {
        if (dataIntent != null) {
            return dataIntent.getStringExtra("picked_dir_key");
        }
        return null;
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced in every case except Android 8.0 (API 26) with a target SDK of 28 or
        // more.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O ||
                DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initFragment sets the layout, so it must run before initButtons looks up the buttons in
        // it.
        initFragment();
        initButtons();
    }

    public final void initButtons() {
        newDirButton = findViewById(R.id.btn_new_dir);
        okButton = findViewById(R.id.btn_ok);
        // The caller chooses the OK label through "picker_btn_ok_text"; without the extra the
        // button has no text.
        String btnText = getIntent().getStringExtra("picker_btn_ok_text");
        okButton.setText(btnText);
        newDirButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both buttons act only while the fragment exists and is active; otherwise a tap
                // does nothing.
                if (getPickerFragment(SecretPickerActivity.this) != null
                        && getPickerFragment(SecretPickerActivity.this).isActive()) {
                    getPickerFragment(SecretPickerActivity.this).showNewDirDialog();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (getPickerFragment(SecretPickerActivity.this) != null
                        && getPickerFragment(SecretPickerActivity.this).isActive()) {
                    String pickedKey = getPickerFragment(SecretPickerActivity.this).getCurrentKey();
                    Intent intent = new Intent();
                    intent.putExtra("picked_dir_key", pickedKey);
                    SecretPickerActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    public void initFragment() {
        setContentViewNoTitle(R.layout.activity_secret_picker);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Looking up by tag first reuses a fragment restored after recreation; the transaction is
        // committed even when nothing was added.
        pickerFragment = (SecretPickerFragment) manager.findFragmentByTag("TAG_SECRET_PICKER");
        if (pickerFragment == null) {
            pickerFragment = SecretPickerFragment.newInstance(getIntent()
                    .getStringArrayListExtra("picked_dir_key_list"));
            transaction.add(R.id.secret_container, pickerFragment, "TAG_SECRET_PICKER");
        }
        transaction.commitAllowingStateLoss();
        // Runs after the fragment is added, once the layout is in place.
        createPresenter();
    }

    @Override public BaseTitleBar createTitleBar() {
        return findViewById(R.id.title_bar);
    }

    @Override public TitleBarAdapter createTitleBarAdapter() {
        titleBarAdapter3 = new TitleBar2(this);
        return titleBarAdapter3;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes to the fragment first, e.g. to leave a subfolder; only when it
                // declines does the superclass handle it.
                if (pickerFragment != null && pickerFragment.onKeyUp(keyCode, event)) {
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onUserInteraction() {
        // Records each interaction with the tracker before the default handling.
        UserActivityTracker.recordUserActivity();
        super.onUserInteraction();
    }
}
