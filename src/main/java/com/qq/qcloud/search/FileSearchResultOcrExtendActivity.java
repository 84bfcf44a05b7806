/*
 * Hosts the search-result extend fragment in a title-bar activity, built from intent extras that
 * start writes. It uses the same layout and the same extra key strings as
 * FileSearchResultExtendActivity, minus the local flag. onCreate reuses a fragment restored into
 * fragment_fl after recreation. Otherwise it creates and adds a new SearchResultExtendFragment.
 * The title bar, its adapter and the bottom bar come from the factory methods RootTitleBarActivity
 * calls.
 */
package com.qq.qcloud.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.search.fragment.SearchResultExtendFragment;

import app.dialog.BottomBarFragment;

import app.provider.UserActivityTracker;

public class FileSearchResultOcrExtendActivity extends RootTitleBarActivity {
    /**
     * These keys are private here but equal the public ones in FileSearchResultExtendActivity, so
     * only this class's start fills them for this activity.
     */
    private static final String EXTRA_FILE_SEARCH_RESULT_TYPE = "extra_file_search_result_type";
    private static final String EXTRA_FILE_SEARCH_FINISHED = "extra_file_search_finished";
    private static final String EXTRA_FILE_SEARCH_VERSION = "extra_file_search_version";
    private static final String EXTRA_FILE_SEARCH_RESULT_TOTAL_COUNT = "extra_file_search_result_total_count";
    private static final String EXTRA_FILE_SEARCH_KEY = "extra_file_search_key";
    private static final String EXTRA_FILE_SEARCH_ENTRANCE = "extra_file_search_entrance";
    public int resultType;
    public boolean finished;
    public String version;
    public int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_file_search_result_extend);

        Intent intent = getIntent();
        // Absent extras default to 0, false or null, and those defaults go straight into the
        // fragment.
        resultType = intent.getIntExtra(EXTRA_FILE_SEARCH_RESULT_TYPE, 0);
        finished = intent.getBooleanExtra(EXTRA_FILE_SEARCH_FINISHED, false);
        version = intent.getStringExtra(EXTRA_FILE_SEARCH_VERSION);
        totalCount = intent.getIntExtra(EXTRA_FILE_SEARCH_RESULT_TOTAL_COUNT, 0);
        searchKey = intent.getStringExtra(EXTRA_FILE_SEARCH_KEY);
        entrance = intent.getIntExtra(EXTRA_FILE_SEARCH_ENTRANCE, 0);
        // Restored instances already hold the fragment in fragment_fl, and adding again would
        // stack a second copy.
        if (savedInstanceState != null) {
            resultFragment = (SearchResultExtendFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        }
        if (resultFragment == null) {
            // A single fragment class handles every entrance, with no request-flag branch and no
            // local flag.
            resultFragment = SearchResultExtendFragment
                    .newInstance(resultType, finished, version, totalCount, searchKey, entrance);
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
        // replace clears any earlier bar in fw_operation_bar; the returned bar is attached only
        // once the commit runs.
        BottomBarFragment bar = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fw_operation_bar, bar);
        ft.commit();
        return bar;
    }

    /**
     * Filled in onCreate from the extras and otherwise read only when building the fragment.
     */
    public String searchKey;
    public int entrance;
    public SearchResultExtendFragment resultFragment;

    /**
     * Writes the six extras under the keys onCreate reads; adding an argument means changing both.
     */
    public static void start(Activity context, int resultType, boolean finished, String version, int totalCount,
            String searchKey, int entrance) {
        Intent intent = new Intent(context, FileSearchResultOcrExtendActivity.class);
        intent.putExtra(EXTRA_FILE_SEARCH_RESULT_TYPE, resultType);
        intent.putExtra(EXTRA_FILE_SEARCH_FINISHED, finished);
        intent.putExtra(EXTRA_FILE_SEARCH_VERSION, version);
        intent.putExtra(EXTRA_FILE_SEARCH_RESULT_TOTAL_COUNT, totalCount);
        intent.putExtra(EXTRA_FILE_SEARCH_KEY, searchKey);
        intent.putExtra(EXTRA_FILE_SEARCH_ENTRANCE, entrance);
        context.startActivity(intent);
    }

    @Override
    public void onUserInteraction() {
        // Records the interaction before the framework's default handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
