/*
 * Hosts a MemoryReviewFragment in fragment_contain under a selection-style title bar.
 * startMemoryReview launches it from a fragment and does nothing when the fragment has no
 * activity. onCreate locks portrait orientation except on API 26 with a target SDK of 28 or
 * higher. After recreation it reuses the fragment restored into the container and adds a new one
 * only when none exists.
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
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.utils.DeviceUtils2;

import app.provider.UserActivityTracker;

/**
 * 回忆回顾页面的容器
 */
public class MemoryReviewActivity extends RootTitleBarActivity {

    public MemoryReviewFragment memoryFragment;

    public static void startMemoryReview(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached has no activity, so nothing is launched.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, MemoryReviewActivity.class);
        fragment.startActivity(intent);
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
        // Build.VERSION_CODES.O is API 26. Orientation is left unlocked only when the device runs
        // exactly that level and the target SDK is at least 28.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= 28) {
            // 此情况下不锁定竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentViewNoTitle(R.layout.activity_memory_select);
        // The cast assumes any fragment in fragment_contain is a MemoryReviewFragment.
        memoryFragment = (MemoryReviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_contain);
        // Null on first creation only. After recreation the fragment manager restores the
        // fragment, and adding another would stack a duplicate.
        if (memoryFragment == null) {
            memoryFragment = MemoryReviewFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_contain, memoryFragment);
            transaction.commit();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }
}
