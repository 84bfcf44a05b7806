/*
 * Shows the share record list by hosting a ShareRecordFragment in R.id.share_record_container. It
 * keeps a previous-scene string, passed through launch, and uses it as the title bar's back text
 * when a title bar item is clicked. onCreate sets the layout, attaches or reuses the fragment,
 * reads the scene and then registers itself as the CollapsingTitleBar's refresh listener. Refresh
 * requests are forwarded to the fragment.
 */
package com.qq.qcloud.activity.share_record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsingTitleBar;

import app.provider.UserActivityTracker;

import app.sharerecord.ShareRecordFragment;

public class ShareRecordActivity extends RootTitleBarActivity implements CollapsingTitleBar.RefreshListener{

    /**
     * Set by initFragment during onCreate, before the refresh listener is registered, so onRefresh
     * can use it.
     */
    public ShareRecordFragment shareRecordFragment;

    /**
     * Stays null when launch received a null or empty scene, because the extra is then never
     * written.
     */
    public String preScene;

    /**
     * Reuses the fragment that the FragmentManager restored into the container after recreation.
     * Only when the container is empty does it build a new fragment from the intent extras and add
     * it, which prevents duplicates.
     */
    public final void initFragment() {

        shareRecordFragment = (ShareRecordFragment) getSupportFragmentManager().findFragmentById(R.id.share_record_container);
        if (shareRecordFragment != null) {
            return;
        }
        shareRecordFragment = ShareRecordFragment.newInstance(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.share_record_container, shareRecordFragment);
        fragmentTransaction.commit();
    }

    @NonNull
    @Override
    public BaseTitleBar createTitleBar() {
        return findViewById(R.id.appbar);
    }

    @NonNull
    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter(this) {
            @Override
            public boolean onItemClicked(MainFrameTitleBarParams params) {
                // The back title is replaced only when a scene was given and it differs from the
                // current one. For example, a preScene of "Files" with a backTitle of "Home"
                // becomes "Files" before super handles the click.
                if(!TextUtils.isEmpty(preScene) && !TextUtils.equals(preScene, params.backTitle)){
                    params.backTitle  = preScene;
                }

                return super.onItemClicked(params);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_share_record);
        initFragment();
        // The adapter reads preScene only when an item is clicked, so reading it after
        // initFragment is early enough.
        preScene = getIntent().getStringExtra("intent_key_pre_scenes");
        // The adapter's title bar, which is the appbar view from createTitleBar, is cast to
        // CollapsingTitleBar so this activity can receive its refresh callbacks. A title bar of
        // any other type throws ClassCastException.
        CollapsingTitleBar collapsingTitleBar = (CollapsingTitleBar) getTitleBarAdapter().titleBar;
        collapsingTitleBar.setRefreshListener(this);
    }

    public static void launch(@NonNull Activity activity, String preScene) {
        Intent intent = new Intent(activity, ShareRecordActivity.class);
        // A null or empty scene is not stored, so getStringExtra returns null in onCreate.
        if (!TextUtils.isEmpty(preScene)) {
            intent.putExtra("intent_key_pre_scenes" ,preScene);
        }
        activity.startActivity(intent);
    }

    public static String getPreScene(ShareRecordActivity activity) {
        // Reads the field directly and returns null when the activity was launched without a
        // scene.
        return activity.preScene;
    }

    @Override
    public void onRefresh() {
        shareRecordFragment.onRefresh();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
