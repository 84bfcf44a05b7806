/*
 * Hosts a GroupFstLevelFragment under a title bar built from ActionTitleBar. Callers pass a level
 * type and an item list. The list does not travel in the Intent; it is parked in AlbumCache under
 * a generated key, and only the key goes into the extras. onCreate either reuses the fragment the
 * FragmentManager restored by tag or takes the list back from the cache to build a new one.
 * Results reaching the activity are passed on to that fragment.
 */
package com.qq.qcloud.activity.group.photo;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.fragment.GroupFstLevelFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

import java.util.List;

import app.provider.UserActivityTracker;

import app.ui.album.ActionTitleBar;
import app.ui.album.AlbumCache;

public class GroupFstLevelActivity extends RootTitleBarActivity {
    public int levelType;
    public GroupFstLevelFragment levelFragment;

    public static void start(Activity act, int type, List<ListItems.CommonItem> items) {
        Intent intent = new Intent(act, GroupFstLevelActivity.class);
        intent.putExtra("extra_group_fst_level_type", type);
        // The key is the prefix plus milliseconds since boot, for example fst_level_123456, and
        // onCreate reads the same key back.
        String key = String.valueOf("fst_level_" + SystemClock.uptimeMillis());
        AlbumCache.cacheItems(key, items);
        intent.putExtra("extra_group_big_parcel_key", key);
        act.startActivity(intent);
    }

    public static void startForResult(Activity act, int type, List<ListItems.CommonItem> items, int requestCode) {
        Intent intent = new Intent(act, GroupFstLevelActivity.class);
        intent.putExtra("extra_group_fst_level_type", type);
        String key = String.valueOf("fst_level_" + SystemClock.uptimeMillis());
        AlbumCache.cacheItems(key, items);
        intent.putExtra("extra_group_big_parcel_key", key);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new ActionTitleBar<>(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the fragment after super; levelFragment is set in onCreate, which runs
        // before any result is delivered.
        levelFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        levelType = getIntent().getIntExtra("extra_group_fst_level_type", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        levelFragment = (GroupFstLevelFragment) fragmentManager.findFragmentByTag("GroupFstLevelFragment");
        // A fragment found under the tag means the activity was recreated; in that case the cache
        // is not read and no second fragment is added.
        boolean restored = levelFragment != null;
        if (!restored) {
            String key = getIntent().getStringExtra("extra_group_big_parcel_key");
            List<ListItems.CommonItem> items = AlbumCache.takeItems(key);
            levelFragment = GroupFstLevelFragment.newInstance(levelType, items);
        }

        setContentViewNoTitle(R.layout.activity_group_album);

        if (!restored) {
            // Committed after the content view is set, so the R.id.fragment_ll container exists in
            // the layout.
            fragmentManager.beginTransaction().add(R.id.fragment_ll, levelFragment, "GroupFstLevelFragment").commit();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
