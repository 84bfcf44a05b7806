/*
 * Hosts one of three content fragments, chosen by the "sub_type" intent extra. The static starters
 * build that intent. The memory starters add a key, a position and festival extras.
 * startPoiAddressActivity stores the PoiGroup in GeoClusterUtils and passes only its key.
 * start(Context, ...) passes a key that is already stored. onCreate copies the extras into fields,
 * then setupContent picks the layout and setupFragment creates the fragment and places it in
 * fragment_contain. A missing or unknown type, or a memory key of 0, finishes the activity
 * instead. Key-up events reach the fragment first, and a matching place-picker result updates the
 * title.
 */
package com.qq.qcloud.poi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.GroupTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.utils.LogUtils;

import app.provider.UserActivityTracker;
import app.dialog.BottomBarFragment;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;

/**
 * fragment的容器
 *
 */
public class CloudAlbumSubActivity extends RootTitleBarActivity {

    /**
     * Values of the "sub_type" extra. A missing extra reads as 0, which matches none of them, so
     * setupFragment finishes the activity.
     */
    private static final int SUB_TYPE_POI = 1;
    private static final int SUB_TYPE_MEMORY = 2;
    private static final int SUB_TYPE_BOTTOM_BAR = 4;
    /**
     * Key under which the place group is stored; it is handed unchanged to PoiFragment or
     * CloudAlbumPoiFragment.
     */
    public String poiKey;
    public String subTitle;
    public int subType;
    public boolean fromPush;
    public boolean titleEditable;

    public boolean isFestival;
    public int festivalType;

    /**
     * Stays null when setupFragment finishes early, which is why onKeyUp checks it before
     * delegating.
     */
    public ContentFragment contentFragment;
    /**
     * Only onActivityResult compares against this code; a result with any other code leaves the
     * title unchanged.
     */
    public final int poiRequestCode = 2000;

    /**
     * Memory page without festival data or push origin. The call chain is
     * startSubActivityWithFestival, then startMemoryActivity, with festivalType 0 and fromPush
     * false.
     */
    public static void startSubActivity(Activity activity, String title, int commentKey,
            int memoryPosition) {
        CloudAlbumSubActivity.startSubActivityWithFestival(activity, title, commentKey, memoryPosition, false, 0);
    }

    public static void startSubActivityWithFestival(Activity activity, String title, int commentKey,
            int memoryPosition, boolean isFestival, int festivalType) {
        startMemoryActivity(activity, title, commentKey, memoryPosition, isFestival, festivalType, false);
    }

    /** The memory page of a feed day, as startSubActivityWithFestival. */
    public static void start(Activity activity, String title, int commentKey,
            int memoryPosition, boolean isFestival, int festivalType) {
        startSubActivityWithFestival(activity, title, commentKey, memoryPosition, isFestival, festivalType);
    }

    /**
     * Callers must pass a nonzero commentKey, because setupFragment finishes the activity when
     * "memory_key" is 0.
     */
    public static void startMemoryActivity(Activity activity, String title, int commentKey,
            int memoryPosition, boolean isFestival, int festivalType, boolean fromPush) {
        Intent intent = new Intent(activity, CloudAlbumSubActivity.class);
        intent.putExtra("sub_type", SUB_TYPE_MEMORY);
        intent.putExtra("sub_title", title);
        intent.putExtra("memory_key", commentKey);
        intent.putExtra("memory_position", memoryPosition);
        intent.putExtra("memory_from_push", fromPush);

        intent.putExtra("memory_is_festival", isFestival);
        intent.putExtra("memory_festival_type", festivalType);

        activity.startActivity(intent);
    }

    public static void startPoiAddressActivity(Activity activity, PoiGroup poiInfo, boolean editable) {
        Intent intent = new Intent(activity, CloudAlbumSubActivity.class);
        intent.putExtra("sub_type", SUB_TYPE_POI);
        // The PoiGroup object is not put into the intent. It is stored in GeoClusterUtils under
        // this millisecond-stamped key, and only the key goes into the intent.
        String key = "poi-" + System.currentTimeMillis();
        String title = poiInfo.getDisplayName(false);
        GeoClusterUtils.putGroup(key, poiInfo);
        LogUtils.logDebug("CloudAlbumSubActivity", "startPOIAddressActivity poiInfo key=" + key);
        intent.putExtra("poi_key", key);
        intent.putExtra("sub_title", title);
        intent.putExtra("sub_title_editable", editable);
        activity.startActivity(intent);
    }

    /** The place album of a stored poi key, shown with the bottom bar. */
    public static void start(Context context, String poiKey, boolean editable) {
        Intent intent = new Intent(context, CloudAlbumSubActivity.class);
        intent.putExtra("sub_type", SUB_TYPE_BOTTOM_BAR);
        intent.putExtra("poi_key", poiKey);
        intent.putExtra("sub_title_editable", editable);
        context.startActivity(intent);
    }

    /**
     * Fills the fields that setupFragment relies on, so it must run before setupContent. Absent
     * extras give 0, null or false. "memory_key" and "memory_position" are read later, only for
     * the memory type.
     */
    public final void loadIntentExtras() {
        Intent intent = getIntent();
        subType = intent.getIntExtra("sub_type", 0);
        poiKey = intent.getStringExtra("poi_key");
        subTitle = intent.getStringExtra("sub_title");
        fromPush = intent.getBooleanExtra("memory_from_push", false);
        titleEditable = intent.getBooleanExtra("sub_title_editable", false);

        isFestival = intent.getBooleanExtra("memory_is_festival", false);
        festivalType = intent.getIntExtra("memory_festival_type", 0);
    }

    public void setupFragment() {
        switch (subType) {
            case SUB_TYPE_BOTTOM_BAR:
                // The bottom-bar and poi branches apply the same title-bar styling. The cast
                // relies on createTitleBarAdapter returning a GroupTitleBarAdapter.
                contentFragment = CloudAlbumPoiFragment.newInstance(poiKey, titleEditable);
                ((GroupTitleBarAdapter) getTitleBar().getAdapter())
                        .setBackgroundRes(R.drawable.icon_title_bar_back);
                ((GroupTitleBarAdapter) getTitleBar().getAdapter())
                        .setTextColorRes(R.color.title_bar_default_text_color);
                ((GroupTitleBarAdapter) getTitleBar().getAdapter())
                        .setTextColorRes(R.color.title_bar_default_text_color);
                break;
            case SUB_TYPE_POI:
                contentFragment = PoiFragment.newInstance(poiKey, subTitle, titleEditable);
                ((GroupTitleBarAdapter) getTitleBar().getAdapter())
                        .setBackgroundRes(R.drawable.icon_title_bar_back);
                ((GroupTitleBarAdapter) getTitleBar().getAdapter())
                        .setTextColorRes(R.color.title_bar_default_text_color);
                ((GroupTitleBarAdapter) getTitleBar().getAdapter())
                        .setTextColorRes(R.color.title_bar_default_text_color);
                break;
            case SUB_TYPE_MEMORY:
                int commentKey = getIntent().getIntExtra("memory_key", 0);
                int memoryPosition = getIntent().getIntExtra("memory_position", 0);
                // A missing "memory_key" also reads as 0. Returning here skips the transaction, so
                // no fragment is attached and contentFragment stays null.
                if (commentKey == 0) {
                    finish();
                    return;
                }
                contentFragment = MemoryFragment.newInstance(subTitle, commentKey,
                        memoryPosition, isFestival, festivalType, fromPush);
                break;
            default:
                finish();
                return;
        }
        // replace removes any fragment already in the container, so only the chosen one is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_contain, contentFragment);
        transaction.commit();
    }

    /**
     * Sets the layout before the fragment is created, because the container and title bar used by
     * setupFragment come from that layout. The memory type uses activity_memory, and every other
     * type uses activity_common_selectable.
     */
    public final void setupContent() {
        if (subType == SUB_TYPE_MEMORY) {
            setContentViewNoTitle(R.layout.activity_memory);
        } else {
            setContentViewNoTitle(R.layout.activity_common_selectable);
        }
        setupFragment();
    }

    @Override
    public boolean onTitleClickUnhandled(View target, BaseTitleBar.TitleClickType titleClickType) {
        return super.onTitleClickUnhandled(target, titleClickType);
    }

    @Override
    public BottomBarFragment createPresenter() {
        // Places a new BottomBarFragment in the fw_operation_bar container and returns it as the
        // presenter.
        BottomBarFragment fragment = new BottomBarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fw_operation_bar, fragment);
        transaction.commit();
        return fragment;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The title bar view comes from the layout set in setupContent, so that layout must
        // already be in place.
        return findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new GroupTitleBarAdapter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用返回的地点名称更新标题
        if (requestCode == poiRequestCode && resultCode == Activity.RESULT_OK) {
            String newTitle = data.getStringExtra("poi_name");
            // A null or empty "poi_name" keeps the current title.
            if (!TextUtils.isEmpty(newTitle)) {
                subTitle = newTitle;
                setTitleText(subTitle);
            }
        }
        // super runs for every request code, including 2000.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: extras are loaded before setupContent, which chooses the layout and
        // fragment from them.
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        setupContent();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A fragment that handles the key returns true, and the event is consumed without reaching
        // the base class.
        if (contentFragment != null && contentFragment.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onUserInteraction() {
        // Records user activity before the normal interaction handling.
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }
}
