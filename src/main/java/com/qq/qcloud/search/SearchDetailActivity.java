/*
 * Launched through start with an ImageSearchResult as a parcelable extra, the activity shows a
 * title-less layout and hosts a SearchAlbumFragment built from that result in the fragment_fl
 * container. When the activity is recreated, the fragment manager already holds that fragment, so
 * onCreate reuses it instead of adding another. The base activity obtains the title bar view, its
 * adapter and a bottom bar fragment through the overridden factory methods. Each user interaction
 * is recorded before the base handling runs.
 */
package com.qq.qcloud.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.search.fragment.SearchAlbumFragment;

import app.dialog.BottomBarFragment;
import app.provider.UserActivityTracker;

/**
 * 图片搜索结果页
 * Shows the pictures found by one image search as an album grid; later pages are loaded by the
 * fragment from the result's page token.
 */
public class SearchDetailActivity extends RootTitleBarActivity {
    public static final String EXTRA_SEARCH_RESULT = "extra_image_search_result";

    public SearchAlbumFragment resultFragment;

    public static void start(Activity activity, ImageSearchResult result) {
        Intent intent = new Intent(activity, SearchDetailActivity.class);
        // The result is read back in onCreate with getParcelableExtra under the same key.
        intent.putExtra(EXTRA_SEARCH_RESULT, result);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_file_search_result_extend);
        ImageSearchResult result = getIntent().getParcelableExtra(EXTRA_SEARCH_RESULT);
        // After recreation the fragment manager has already restored the fragment, and the early
        // return keeps that instance instead of stacking a second one in the same container.
        resultFragment = (SearchAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        if (resultFragment != null) {
            return;
        }
        // The title comes from a string resource, and the result from the intent goes into the
        // factory.
        resultFragment = SearchAlbumFragment.newResultInstance(getString(R.string.image_search_title), result);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_fl, resultFragment).commit();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public BottomBarFragment createPresenter() {
        // A new bar replaces whatever occupies fw_operation_bar, and commit only schedules the
        // transaction, so the bar is attached after this method returns.
        BottomBarFragment bar = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fw_operation_bar, bar);
        ft.commit();
        return bar;
    }

    @Override
    public void onUserInteraction() {
        // The interaction is recorded before the base class handles it.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
