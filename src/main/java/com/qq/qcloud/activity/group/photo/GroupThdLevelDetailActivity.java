/*
 * Third-level detail screen hosting a GroupDetailFragment with an ActionTitleBar and, for every
 * level type but 4, a BottomBarFragment operation bar. Launchers call start or startFromFragment,
 * which use putArgs to write the type and the album, face and tag parcelables into the extras,
 * while the item list is parked in AlbumCache under a key. onCreate runs readArgs to read these
 * back and then builds the fragment from them. Successful results, key-up events and bar-shown
 * events are then passed on to that fragment.
 */
package com.qq.qcloud.activity.group.photo;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.BottomBarFragment;
import app.groupdetail.GroupDetailFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.bean.FaceBatchRetBean;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

import java.util.List;

import app.provider.UserActivityTracker;

import app.ui.album.ActionTitleBar;
import app.ui.album.AlbumCache;

public class GroupThdLevelDetailActivity extends RootTitleBarActivity {

    public int levelType;
    public GroupDetailFragment detailFragment;

    /**
     * Filled by readArgs from the launch extras; each is null if the launcher passed null.
     */
    public ListItems.GalleryItem srcAlbum, dstAlbum;
    public FaceGroupBean face;
    public TagBean tag;
    public List<ListItems.CommonItem> items;
    /**
     * True when launched with a non-zero request code; passed on to
     * GroupDetailFragment.newInstance.
     */
    public boolean startForResult;

    public static void putArgs(Bundle out, int type, ListItems.GalleryItem srcAlbum, ListItems.GalleryItem dstAlbum,
                               FaceGroupBean face, TagBean tag, List<ListItems.CommonItem> items) {
        out.putInt("extra_group_thd_level_type", type);
        out.putParcelable("extra_group_thd_level_album_src", srcAlbum);
        out.putParcelable("extra_group_thd_level_album_dst", dstAlbum);
        out.putParcelable("extra_group_thd_level_face", face);
        out.putParcelable("extra_group_thd_level_tag", tag);

        // The list is kept out of the Bundle; only a key such as thd_level_123456, built from
        // milliseconds since boot, is stored.
        String key = "thd_level_" + SystemClock.uptimeMillis();
        AlbumCache.cacheItems(key, items);
        out.putString("extra_group_big_parcel_key", key);
    }

    /**
     * @param requestCode 是0，表示不关注返回值
     */
    public static void start(Activity act, int requestCode, int type, ListItems.GalleryItem srcAlbum, ListItems.GalleryItem dstAlbum,
                             FaceGroupBean face, TagBean tag, List<ListItems.CommonItem> items) {
        Intent intent = new Intent(act, GroupThdLevelDetailActivity.class);

        Bundle bundle = new Bundle();
        putArgs(bundle, type, srcAlbum, dstAlbum, face, tag, items);

        intent.putExtras(bundle);
        // A non-zero request code also sets the start-for-result flag that readArgs later reads
        // into startForResult.
        if (requestCode != 0) {
            intent.putExtra("extra_group_thd_level_start_for_result", true);
            act.startActivityForResult(intent, requestCode);
        } else {
            act.startActivity(intent);
        }
    }

    /**
     * @param requestCode 是0，表示不关注返回值
     */
    public static void startFromFragment(Fragment fragment, int requestCode, int type,
                                         ListItems.GalleryItem srcAlbum, ListItems.GalleryItem dstAlbum,
                                         FaceGroupBean face, TagBean tag, List<ListItems.CommonItem> items) {
        Intent intent = new Intent(fragment.getActivity(), GroupThdLevelDetailActivity.class);

        Bundle bundle = new Bundle();
        putArgs(bundle, type, srcAlbum, dstAlbum, face, tag, items);

        intent.putExtras(bundle);
        if (requestCode != 0) {
            intent.putExtra("extra_group_thd_level_start_for_result", true);
            // Started through the fragment, so the result is delivered to that fragment's
            // onActivityResult rather than only to its activity.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    public final void readArgs() {
        Bundle data = getIntent().getExtras();
        // Missing keys fall back to type 0 and a false result flag.
        levelType = data.getInt("extra_group_thd_level_type", 0);
        srcAlbum = data.getParcelable("extra_group_thd_level_album_src");
        dstAlbum = data.getParcelable("extra_group_thd_level_album_dst");
        face = data.getParcelable("extra_group_thd_level_face");
        tag = data.getParcelable("extra_group_thd_level_tag");

        String key = data.getString("extra_group_big_parcel_key");
        // The cache is read only for a non-empty key; otherwise items stays null.
        if (!TextUtils.isEmpty(key)) {
            items = AlbumCache.takeItems(key);
        }

        startForResult = data.getBoolean("extra_group_thd_level_start_for_result", false);
    }

    @Override
    public void onBarShown() {
        detailFragment.onDataChanged();
    }

    @Override
    public BottomBarFragment createPresenter() {
        BottomBarFragment operationFragment;
        // Level type 4 gets no operation bar and null is returned. Every other type gets a new
        // BottomBarFragment placed in fw_operation_bar with replace, so it supersedes any fragment
        // already there.
        if (levelType != 4) {
            operationFragment = new BottomBarFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fw_operation_bar, operationFragment);
            ft.commit();
            return operationFragment;
        }
        return null;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar)findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new ActionTitleBar<>(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. For request 1501 the FaceBatchRetBean extra goes to
        // onFaceBatchResult, and every other request code is passed to the fragment's own
        // onActivityResult.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1501) {
                if (data != null && detailFragment != null) {
                    FaceBatchRetBean ret = data.getParcelableExtra("face_batch_ret_bean");
                    detailFragment.onFaceBatchResult(ret);
                }

            } else {
                if (detailFragment != null) {
                    detailFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the fragment is built, since newInstance takes the fields it fills; it
        // also runs on recreation, when the fragment found by tag is reused instead.
        readArgs();

        setContentViewNoTitle(R.layout.activity_group_detail);

        FragmentManager fm = getSupportFragmentManager();
        detailFragment = (GroupDetailFragment) fm.findFragmentByTag("group_thd_level_fragment");
        if (detailFragment == null) {
            detailFragment = GroupDetailFragment.newInstance(levelType, startForResult, srcAlbum, dstAlbum, face, tag, items);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_fl, detailFragment, "group_thd_level_fragment");
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment sees key-up events first; default handling runs only when it returns false.
        if (detailFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
