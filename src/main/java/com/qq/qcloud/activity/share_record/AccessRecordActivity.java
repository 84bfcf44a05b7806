/*
 * Shows the access records of one share link by hosting an AccessRecordFragment in
 * R.id.fragment_contain. launch puts the ShareLinkItemBean in the intent under "KEY_SHARE_ITEM",
 * and onCreate hands all of the intent extras to the fragment's factory. When the activity is
 * recreated, onCreate reuses the fragment that the FragmentManager restored instead of adding a
 * second one. The title bar is the appbar view, driven by a MainFrameTitleBarAdapter. Each user
 * interaction is recorded with UserActivityTracker before the default handling runs.
 */
package com.qq.qcloud.activity.share_record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsingTitleBar;

import app.provider.UserActivityTracker;

import app.sharerecord.AccessRecordFragment;

public class AccessRecordActivity extends RootTitleBarActivity implements CollapsingTitleBar.RefreshListener {
    /**
     * Set in onCreate, either to the restored fragment or to a new one, so it is null only before
     * onCreate runs.
     */
    public AccessRecordFragment recordFragment;

    public static void launch(@NonNull Activity activity, @NonNull ShareLinkItemBean itemBean) {
        Intent intent = new Intent(activity, AccessRecordActivity.class);
        // The cast selects the Parcelable overload of putExtra, so the bean must implement
        // Parcelable or a ClassCastException is thrown here.
        intent.putExtra("KEY_SHARE_ITEM", (Parcelable) itemBean);
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    public BaseTitleBar createTitleBar() {
        return findViewById(R.id.appbar);
    }

    @NonNull
    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_access_record);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A non-null savedInstanceState means the activity is being recreated. The instanceof test
        // also fails on null, so an empty container or a fragment of another type falls through
        // and a fresh fragment is created.
        if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.fragment_contain) instanceof AccessRecordFragment) {
            recordFragment = (AccessRecordFragment) fragmentManager.findFragmentById(R.id.fragment_contain);
            return;
        }
        // All extras are forwarded, so the "KEY_SHARE_ITEM" entry put by launch reaches the
        // fragment unchanged.
        recordFragment = AccessRecordFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added only when the FragmentManager has not restored an instance
        // after recreation.
        fragmentTransaction.add(R.id.fragment_contain, recordFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onUserInteraction() {
        // The interaction is recorded before super, so every interaction is counted even if the
        // default handling returns early.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
