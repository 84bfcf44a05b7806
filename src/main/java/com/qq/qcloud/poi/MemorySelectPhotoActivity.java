/*
 * Opens a photo-selection screen holding a MemorySelectFragment in fragment_contain.
 * startSelectPhoto stores the caller's date groups in the application's event tracker under key 19
 * and starts the activity for a result with request code 2. The intent itself carries no extras.
 * onCreate applies the same orientation rule as the other memory screens, then reuses a restored
 * fragment or adds a new one.
 */
package com.qq.qcloud.poi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.utils.DeviceUtils2;

import java.util.List;

import app.provider.UserActivityTracker;

/**
 * 用户选择图片界面
 *
 */
public class MemorySelectPhotoActivity extends RootTitleBarActivity {

    public MemorySelectFragment selectPhotoFragment;

    public static void startSelectPhoto(Fragment fragment, List<DataSourceGroups.DateGroup> activeGroups) {

        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, MemorySelectPhotoActivity.class);
        // The groups go into the event tracker, not the intent, so the launched intent holds only
        // the target class.
        VelneliaApplication.getInstance().getEventTracker().put(19, activeGroups);
        // Because the request is started from the fragment, the result with request code 2 comes
        // back to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new SelectTitleBar<SelectTitleBar.SelectTitleBarParams>(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked except when the device runs API 26 and the target SDK is 28 or
        // higher.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= 28) {
            // 此情况下不锁定竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentViewNoTitle(R.layout.activity_memory_select);
        // A restored fragment is reused after recreation; otherwise a new one is added.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_contain);
        // instanceof is false for null as well, so a first creation takes the else branch and adds
        // the fragment.
        if (existing instanceof MemorySelectFragment) {
            selectPhotoFragment = (MemorySelectFragment) existing;
        } else {
            selectPhotoFragment = MemorySelectFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_contain, selectPhotoFragment);
            transaction.commit();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }
}
