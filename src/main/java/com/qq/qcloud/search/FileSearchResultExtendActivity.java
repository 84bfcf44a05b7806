/*
 * Hosts one file-search result fragment, rebuilt from intent extras that start writes. onCreate
 * reads the extras, then reuses the fragment restored into fragment_fl after recreation. Otherwise
 * it builds one of two fragment classes, chosen by the request flag for the entrance, and adds it.
 * RootTitleBarActivity gets its title bar, adapter and bottom bar through the factory methods.
 * Successful activity results are forwarded to the fragment.
 */
package com.qq.qcloud.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.search.fragment.FileSearchResultFragment;
import com.qq.qcloud.search.fragment.FileSearchResultFragment2;

import app.dialog.BottomBarFragment;

import app.provider.UserActivityTracker;

import app.file.search.FileSearchRequests;

/**
 * 搜索结果扩展页
 */
public class FileSearchResultExtendActivity extends RootTitleBarActivity {
    /**
     * Intent keys shared by start and onCreate; FileSearchResultOcrExtendActivity uses identical
     * strings for its six overlapping extras.
     */
    public static final String EXTRA_FILE_SEARCH_RESULT_TYPE = "extra_file_search_result_type";
    public static final String EXTRA_FILE_SEARCH_FINISHED = "extra_file_search_finished";
    public static final String EXTRA_FILE_SEARCH_VERSION = "extra_file_search_version";
    public static final String EXTRA_FILE_SEARCH_RESULT_TOTAL_COUNT = "extra_file_search_result_total_count";
    public static final String EXTRA_FILE_SEARCH_KEY = "extra_file_search_key";
    public static final String EXTRA_FILE_SEARCH_ENTRANCE = "extra_file_search_entrance";
    public static final String EXTRA_FILE_SEARCH_IS_LOCAL = "extra_file_search_is_local";
    public int resultType;
    public boolean finished;
    public String version;
    public int totalCount;
    /**
     * Held as ContentFragment so either result fragment class can be stored and receive activity
     * results.
     */
    public ContentFragment resultFragment;
    public String searchKey;
    public int entrance;
    public boolean isLocal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_file_search_result_extend);

        Intent intent = getIntent();
        // Missing extras fall back to 0, false or null, so starting this activity without start
        // yields a fragment built from those defaults.
        resultType = intent.getIntExtra(EXTRA_FILE_SEARCH_RESULT_TYPE, 0);
        finished = intent.getBooleanExtra(EXTRA_FILE_SEARCH_FINISHED, false);
        version = intent.getStringExtra(EXTRA_FILE_SEARCH_VERSION);
        totalCount = intent.getIntExtra(EXTRA_FILE_SEARCH_RESULT_TOTAL_COUNT, 0);
        searchKey = intent.getStringExtra(EXTRA_FILE_SEARCH_KEY);
        entrance = intent.getIntExtra(EXTRA_FILE_SEARCH_ENTRANCE, 0);
        isLocal = intent.getBooleanExtra(EXTRA_FILE_SEARCH_IS_LOCAL, false);
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the old fragment, so it
            // is looked up rather than added a second time.
            resultFragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        }
        if (resultFragment == null) {
            // A request flag of 1 for this entrance selects FileSearchResultFragment2; every other
            // value uses FileSearchResultFragment. Both receive the same seven arguments.
            if (FileSearchRequests.getRequestFlag(entrance) == 1) {
                resultFragment = FileSearchResultFragment2
                        .newInstance(resultType, finished, version, totalCount, searchKey, entrance, isLocal);
            } else {
                resultFragment = FileSearchResultFragment
                        .newInstance(resultType, finished, version, totalCount, searchKey, entrance, isLocal);
            }
            // The fragment is added only when none was restored from a saved state.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_fl, resultFragment).commit();
        }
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
        // The bar replaces whatever is in fw_operation_bar and is returned before the commit has
        // executed.
        BottomBarFragment bar = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fw_operation_bar, bar);
        ft.commit();
        return bar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the fragment, so a cancelled child activity is never
        // reported to it.
        if (resultFragment != null && resultCode == RESULT_OK) {
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Packs all seven arguments under the keys onCreate reads, so the two methods must change
     * together.
     */
    public static void start(Activity context, int resultType, boolean finished, String version, int totalCount,
            String searchKey, int entrance, boolean isLocal) {
        Intent intent = new Intent(context, FileSearchResultExtendActivity.class);
        intent.putExtra(EXTRA_FILE_SEARCH_RESULT_TYPE, resultType);
        intent.putExtra(EXTRA_FILE_SEARCH_FINISHED, finished);
        intent.putExtra(EXTRA_FILE_SEARCH_VERSION, version);
        intent.putExtra(EXTRA_FILE_SEARCH_RESULT_TOTAL_COUNT, totalCount);
        intent.putExtra(EXTRA_FILE_SEARCH_KEY, searchKey);
        intent.putExtra(EXTRA_FILE_SEARCH_ENTRANCE, entrance);
        intent.putExtra(EXTRA_FILE_SEARCH_IS_LOCAL, isLocal);
        context.startActivity(intent);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
