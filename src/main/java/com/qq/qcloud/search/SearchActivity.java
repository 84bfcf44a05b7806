package com.qq.qcloud.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.search.fragment.SearchAssistFragment;
import com.qq.qcloud.search.fragment.SearchResultFragment;
import com.qq.qcloud.search.view.SearchEditPresenter;
import com.qq.qcloud.search.view.SearchEditView;

import java.util.List;

import app.file.search.FileSearchRequests;
import app.photo.grid.FileSearchResultAdapter;
import app.provider.UserActivityTracker;
import backup.prefs.PathListStore;

/**
 * 搜索页
 * The search bar sits on top; below it the history and suggestions show while the keyword is
 * empty, and the results show once there is a keyword. The entrance chosen by the caller scopes
 * the search (3 is the safe box) and is handed to both fragments.
 */
public class SearchActivity extends RootTitleBarActivity implements SearchEditPresenter.SearchEditListener,
        FileSearchResultAdapter.ClickCallback {

    public static final String EXTRA_FILE_SEARCH_ENTRANCE = "extra_file_search_entrance";

    /**
     * Told when Back is pressed while a label page is open, so that page can go back to the labels
     * instead of the screen closing.
     */
    public interface BackListener {
        void onBackToLabel();
    }

    public int entrance;
    public int selectedLibType;
    public View searchContainer;
    public SearchEditPresenter searchController;
    public SearchAssistFragment assistFragment;
    public SearchResultFragment resultFragment;
    public BackListener backListener;

    public static void startSearch(Activity activity, int entrance) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_FILE_SEARCH_ENTRANCE, entrance);
        activity.startActivity(intent);
    }

    /**
     * Starts the search for a result: the picked item comes back under requestCode.
     */
    public static void startSearch(Activity activity, int requestCode, int entrance) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_FILE_SEARCH_ENTRANCE, entrance);
        activity.startActivityForResult(intent, requestCode);
    }

    /** As startSearch for a result, the search page fading in over the caller. */
    public static void startWithAnimation(Activity activity, int requestCode, int entrance) {
        startSearch(activity, requestCode, entrance);
        activity.overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_open_exit);
    }

    /** As startSearch for a result, with no window animation. */
    public static void startWithoutAnimation(Activity activity, int requestCode, int entrance) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_FILE_SEARCH_ENTRANCE, entrance);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A search of its own entrance (4 for notes) opened from that screen, for a result. */
    public static void startIndependentSearchForResult(Activity activity, int requestCode, int entrance) {
        startSearch(activity, requestCode, entrance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_search);
        entrance = getIntent().getIntExtra(EXTRA_FILE_SEARCH_ENTRANCE, 0);

        searchContainer = findViewById(R.id.search_container);
        searchController = new SearchEditPresenter();
        ((SearchEditView) findViewById(R.id.search_edit_view)).setController(searchController);
        searchController.setListener(this);
        searchController.setSearchType(entrance);

        assistFragment = (SearchAssistFragment) getSupportFragmentManager().findFragmentByTag("tag_assist");
        resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("tag_result");
        if (assistFragment == null) {
            assistFragment = SearchAssistFragment.newInstance(entrance);
            resultFragment = SearchResultFragment.newInstance(entrance);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_fl, assistFragment, "tag_assist")
                    .add(R.id.fragment_fl, resultFragment, "tag_result")
                    .hide(resultFragment)
                    .commit();
        }
        resultFragment.setListener(this);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    public SearchEditPresenter getSearchController() {
        return searchController;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Remembers the library a label page has switched to (for example 401 singers, 402 albums).
     */
    public void setSelectedLibType(int type) {
        selectedLibType = type;
    }

    /**
     * A list in edit mode takes the top of the screen with its title bar.
     */
    public void hideSearchContainer() {
        searchContainer.setVisibility(View.GONE);
        getTitleBar().setVisibility(View.VISIBLE);
    }

    public void showSearchContainer() {
        getTitleBar().setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
    }

    public final void showFragment(Fragment shown, Fragment hidden) {
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commitAllowingStateLoss();
    }

    /**
     * The keyword goes to the top of this entrance's history; an older copy of it is dropped.
     */
    public final void saveHistory(String keyword) {
        PathListStore store = PathListStore.getInstance(getApplicationContext());
        store.setMode(FileSearchRequests.getRequestFlag(entrance));
        List<String> paths = store.loadPaths();
        paths.remove(keyword);
        paths.add(0, keyword);
        store.savePaths(paths);
    }

    @Override
    public void onInputChanged(String q) {
        if (assistFragment.isVisible()) {
            assistFragment.refreshSuggestions(q);
        }
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            showFragment(assistFragment, resultFragment);
        } else {
            showFragment(resultFragment, assistFragment);
        }
    }

    /**
     * With no label left to clear, the bar goes back to this screen's own search type.
     */
    @Override
    public void onClearClick() {
        searchController.setSearchType(entrance);
    }

    @Override
    public void onCancel() {
        searchController.toggleKeyboard(View.GONE);
        finish();
    }

    /**
     * Mode 0 is the search while typing, mode 1 the one asked for with the search key; only the
     * latter is kept in the history.
     */
    @Override
    public void onSearch(String keyword, int mode) {
        if (TextUtils.isEmpty(keyword)) {
            showFragment(assistFragment, resultFragment);
            return;
        }
        showFragment(resultFragment, assistFragment);
        resultFragment.setKeyword(keyword, entrance);
        if (mode == 1) {
            saveHistory(keyword);
        }
    }

    /**
     * The result list asks for more room: the keyboard goes away.
     */
    @Override
    public void onExtraClick() {
        searchController.toggleKeyboard(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (backListener != null) {
            backListener.onBackToLabel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
