/*
 * Shows file search results for a keyword in a list, running each search as a local pass followed
 * by a delayed cloud pass. enqueueSearch asks the inner SearchRunner to start a local search.
 * While one is still running, new requests pile up in pendingSearches, and when a local-version
 * result arrives only the newest queued one is replayed. Results reach handleMsg through the
 * fragment's handler, where they replace, merge into or are held back from the adapter's current
 * result. onCreateView must run first, since it builds the runner, adapter and views the other
 * methods use.
 */
package com.qq.qcloud.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import app.action.SearchJobFactory;
import app.action.WeakResultCallback;
import app.photo.grid.FileSearchResultAdapter;
import app.search.SearchGroup;
import app.titlebar.TitleBarFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.view.SearchLoadingView;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.EmptyView;

import java.util.LinkedList;
import java.util.List;

public class SearchResultFragment extends TitleBarFragment implements FileSearchResultAdapter.ClickCallback, View.OnClickListener {
    /**
     * Searches refused because a local pass was busy, in arrival order; only the last entry is
     * ever replayed, the rest are dropped.
     */
    public List<Pair<Integer, String>> pendingSearches = new LinkedList<>();
    /**
     * Set in onDestroy so that handleMsg ignores any message still delivered afterwards.
     */
    public boolean destroyed;
    /**
     * Lets onExtraClick reach the listener once per keyword; setKeyword re-arms it.
     */
    public boolean needNotify = true;
    public FileSearchResultAdapter.ClickCallback listener;
    public SearchLoadingView loadingView;
    public EmptyView emptyView;
    public ListView listView;
    public TextView changeAreaTextView;
    public View changeAreaFooter;
    /**
     * Search area read from the arguments in onCreateView; isOtherArea treats values other than 0
     * and 1 as a narrower area that gets the change-area footer.
     */
    public int entrance;
    public FileSearchResultAdapter resultAdapter;
    public String keyword;
    //是否需要继续搜索, 用于 onResume迟滞。
    public boolean resumeSearching = false;
    public SearchRunner searchRunner;
    /**
     * Once the footer is clicked, onResume repeats the search in area 0 instead of entrance, until
     * setKeyword resets this.
     */
    public boolean wholeAreaClicked = false;

    public SearchResultFragment() {
    }

    /**
     * The entrance travels in the arguments bundle, so onCreateView can read it back under the
     * same key.
     */
    public static SearchResultFragment newInstance(int entrance) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_file_search_entrance", entrance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onExtraClick() {
        // Forwards only the first extra click after each setKeyword call, and only when a listener
        // is set.
        if (listener != null && needNotify) {
            listener.onExtraClick();
            needNotify = false;
        }
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType titleClickType) {
        return false;
    }

    @Override
    public void setupView() {
    }

    /**
     * For example, entrance 2 gives true, while 0 and 1 give false.
     */
    public final boolean isOtherArea(int entrance) {
        return entrance != 0 && entrance != 1;
    }

    @Override
    public void handleMsg(Message msg) {
        // Late results or delayed cloud searches can still be handled after onDestroy, so they are
        // dropped here.
        if (destroyed) {
            return;
        }
        super.handleMsg(msg);
        switch (msg.what) {
            case SearchRunner.MSG_FILESEARCH_RESULT: {
                PackMap resultMap = (PackMap) msg.obj;
                Object version = resultMap.get("com.qq.qcloud.EXTRA_SHARE_LOCAL_VERSION");
                // Only a Boolean true counts; a missing key or a value of another type means a
                // non-local result.
                boolean localVer = version instanceof Boolean && (boolean) version;

                if (localVer) {
                    // The busy flag must be cleared before replaying, or searchRunner.search would
                    // refuse the replay and queue it again.
                    searchRunner.setSearching(false);
                    // 如果有本地搜索，优先处理本地版本搜索的。
                    if (CollectionUtils.isNotEmpty(pendingSearches)) {
                        // Example: with (2,"a") and (2,"ab") waiting, only (2,"ab") is searched,
                        // since it carries the latest keyword.
                        Pair<Integer, String> last = pendingSearches.get(pendingSearches.size() - 1);
                        // 本地版本结果回来后，在判断还有没有等待中的搜索条件，如果有走一个流程继续进行，没有就算了。
                        pendingSearches.clear();
                        enqueueSearch(last.first, last.second);
                    }
                }
                if (msg.arg1 == 0) {// 结果成功
                    // 正式拿到结果
                    SearchGroup group = (SearchGroup) resultMap.get("com.qq.qcloud.extra.RESULT");
                    if (group == null) {
                        return;
                    }
                    // A held-back result is compared first, so a refresh that has not fired yet is
                    // not mistaken for a new result.
                    SearchGroup existResult = resultAdapter.getPendingResult();// 首先从等待结果中拿出来进行对比。
                    // 如果等待结果为空或不匹配，那么从列表中取出结果来做对比。
                    if (existResult == null || !existResult.equals(group)) {
                        existResult = resultAdapter.getSearchResult();
                    }
                    // 这里判断了本次resume是不是需要继续搜索的。
                    if (resumeSearching || existResult == null || !existResult.equals(group)) {
                        boolean resume = resumeSearching;
                        resumeSearching = false;
                        group.sortItems();//新的group需要排序
                        // 本地版本结果且为resume场景时，先暂存结果，延迟刷新
                        if (localVer && resume && existResult != null && existResult.equals(group)
                                && resultAdapter.getCount() > 0) {
                            resultAdapter.setPendingResult(group);
                            sendMessage(SearchRunner.MSG_FILESEARCH_RESULT_REFRESH, 0, 0, null, 1500L);
                        } else {
                            resultAdapter.setSearchResult(group);
                        }
                    } else {// 与现有结果相同，合并后刷新。
                        // mergeFrom reports whether anything changed, so the adapter is reset only
                        // when there is something new.
                        if (existResult.mergeFrom(group)) {
                            resultAdapter.setSearchResult(existResult);
                        }
                    }
                    if (resultAdapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The footer is shown only for results from a narrower area, offering to
                    // repeat the search with the result's key.
                    if (isOtherArea(group.getType())) {
                        changeAreaFooter.setVisibility(View.VISIBLE);
                        changeAreaTextView.setText(getString(R.string.file_search_change_area, group.getKey()));
                    } else {
                        changeAreaFooter.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case SearchRunner.MSG_FILESEARCH_TO_CLOUD:
                String k = (String) msg.obj;
                // The cloud pass calls search with checkSearching false, so it neither checks nor
                // sets the busy flag.
                searchRunner.search(msg.arg1, k, false);
                break;

            case SearchRunner.MSG_FILESEARCH_RESULT_REFRESH:// 将等待中的结果刷到列表中。
                SearchGroup group = resultAdapter.getPendingResult();
                SearchGroup existResult = resultAdapter.getSearchResult();
                // The held result is applied only if it still equals the shown one; otherwise it
                // is left unused.
                if (existResult != null && existResult.equals(group)) {
                    resultAdapter.setSearchResult(group);
                }
                break;
        }
    }

    public class SearchRunner {
        public SearchJobFactory searchManager;
        /**
         * True from the start of a local pass until handleMsg sees its local-version result.
         */
        public boolean isSearching;
        public static final int MSG_FILESEARCH_RESULT = 10001;
        public static final int MSG_FILESEARCH_TO_CLOUD = 10002;
        public static final int MSG_FILESEARCH_RESULT_REFRESH = 10003;

        public SearchRunner() {
            searchManager = new SearchJobFactory();
        }

        /**
         * Returns false, without starting anything, only when a local pass is requested while
         * another one is running. Any call that returns true queues a job whose result comes back
         * through sendResultMessage.
         */
        public boolean search(int entrance, String keyword, boolean checkSearching) {
            LogUtils.logDebug("jsmith", "real search " + entrance + "," + keyword + "," + checkSearching + ",isSearching " + isSearching);
            if (isSearching && checkSearching) {
                return false;
            }
            if (checkSearching && isSearching) {
                return false;
            } else if (checkSearching) {
                isSearching = true;
            }
            searchManager.enqueueFileSearch(keyword, entrance, checkSearching, new WeakResultCallback<SearchRunner>(this) {
                @Override
                public void onReceiveResult(SearchRunner actionRunner, int retCode, PackMap result) {
                    actionRunner.sendResultMessage(retCode, result);
                }
            });
            return true;
        }

        public void setSearching(boolean isSearching) {
            this.isSearching = isSearching;
        }

        public final void sendResultMessage(int retCode, PackMap result) {
            // Posting through the fragment's handler makes every result go through handleMsg,
            // where the destroyed check applies.
            Handler handler = getHandler();
            Message msg = handler.obtainMessage(MSG_FILESEARCH_RESULT, result);
            msg.arg1 = retCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * 执行一次新的搜索.
     */
    public final void enqueueSearch(int entrance, String keyword) {
        // Starts the local pass at once; the cloud pass for the same keyword follows after the
        // delay set below.
        boolean searchDispatched = searchRunner.search(entrance, keyword, true);
        if (!searchDispatched) {
            pendingSearches.add(new Pair<>(entrance, keyword));
            // Search is in progress, just wait for its callback result.
        } else {
            // 先清除待处理的消息，再延迟发送云端搜索
            Handler handler = getHandler();
            // Removing these first means a quick run of keywords leaves only the latest cloud
            // search pending, and drops a held result that no longer belongs to this search.
            handler.removeMessages(SearchRunner.MSG_FILESEARCH_TO_CLOUD);
            handler.removeMessages(SearchRunner.MSG_FILESEARCH_RESULT_REFRESH);
            Message msg = handler.obtainMessage(SearchRunner.MSG_FILESEARCH_TO_CLOUD, keyword);
            msg.arg1 = entrance;
            handler.sendMessageDelayed(msg, 500L);
        }
    }

    public void setListener(FileSearchResultAdapter.ClickCallback listener) {
        this.listener = listener;
    }

    /**
     * The area used is the one from the arguments; the entrance parameter does not change it.
     */
    public void setKeyword(String keyword, int entrance) {
        needNotify = true;
        this.keyword = keyword;

        // The footer is hidden until a result of a narrower area arrives, with its text already
        // set for the new keyword.
        if (isOtherArea(this.entrance)) {
            changeAreaFooter.setVisibility(View.GONE);
            changeAreaTextView.setText(getString(R.string.file_search_change_area, keyword));
        }

        emptyView.setVisibility(View.GONE);
        wholeAreaClicked = false;
        enqueueSearch(this.entrance, keyword);
    }


    @Override
    public void onClick(View view) {
        if (view == changeAreaFooter) {
            wholeAreaClicked = true;
            // Repeats the current keyword in area 0, and records that choice so onResume keeps
            // using it.
            enqueueSearch(0, keyword);
            ReportDispatcher.reportById(34065);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty keyword means nothing has been searched yet, so there is nothing to refresh.
        if (!TextUtils.isEmpty(keyword)) {//这个onResume状态需要延迟处理
            // Makes the next successful result replace the list, or be held for the delayed
            // refresh, rather than be merged.
            resumeSearching = true;
            int area = wholeAreaClicked ? 0 : entrance;
            enqueueSearch(area, keyword);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_file_search_result_composite, container, false);
        listView = (ListView) layout.findViewById(R.id.search_result_composite_lv);
        loadingView = (SearchLoadingView) layout.findViewById(R.id.search_loading_v);
        emptyView = (EmptyView) layout.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_blank_search_result);
        emptyView.setEmptyTextFirst(getString(R.string.search_no_result));
        resultAdapter = new FileSearchResultAdapter(getActivity());
        resultAdapter.setClickCallback(this);
        searchRunner = new SearchRunner();
        entrance = getArguments().getInt("extra_file_search_entrance");
        // Inflated with the list as parent but not attached, then added below as a footer.
        changeAreaFooter = inflater.inflate(R.layout.file_search_whole_area, listView, false);
        changeAreaTextView = (TextView) changeAreaFooter.findViewById(R.id.file_search_change_whole_area_tv);
        if (VelneliaApplication.getInstance().isTeamMode()) {
            changeAreaTextView.setVisibility(View.GONE);
        }
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(changeAreaFooter);
        changeAreaFooter.setVisibility(View.GONE);
        changeAreaFooter.setOnClickListener(this);
        listView.setAdapter(resultAdapter);
        resultAdapter.setMode(entrance);
        return layout;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // A null token removes every pending message, including delayed cloud searches and held
        // refreshes.
        getHandler().removeCallbacksAndMessages(null);// clean all callback and messages
        pendingSearches.clear();
        super.onDestroy();
    }

}
