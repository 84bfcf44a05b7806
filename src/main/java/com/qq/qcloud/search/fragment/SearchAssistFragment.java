/*
 * Shows search suggestions: the stored search history for the current entrance and, outside team
 * mode, one cloud-suggested keyword placed at the top. onCreateView wires the adapter to the
 * shared items list and creates the result callback before calling loadHistory, which needs both.
 * The cloud reply comes back through AssistResultReceiver as message 1990 to handleMsg, which
 * drops keywords that are too old or already in history before inserting the first one left.
 * Clicking an item puts its text in the search box and records it through refreshSuggestions, and
 * removing a recent entry deletes it from both the list and the store.
 */
package com.qq.qcloud.search.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.search.view.SearchEditPresenter;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.action.SearchJobFactory;
import app.action.WeakResultCallback;
import cache.SearchAssistantCache;
import app.photo.grid.SearchAssistAdapter;
import backup.prefs.PathListStore;
import app.file.search.FileSearchRequests;
import app.titlebar.TitleBarFragment;

public class SearchAssistFragment extends TitleBarFragment implements SearchAssistAdapter.SearchAssistListener {
    public SearchAssistAdapter adapter;
    /**
     * The adapter is built over this same list object, so every change here must be made in place
     * and followed by notifyDataSetChanged; reassigning the field would leave the adapter showing
     * the old list.
     */
    public List<SearchAssistAdapter.AssistItem> items = new ArrayList<>();
    public ListView assistListView;
    public PathListStore historyManager;
    public WeakResultCallback callback;
    /**
     * Read from the arguments in loadHistory and turned into the store mode through
     * FileSearchRequests.getRequestFlag; it is 0 when no arguments are set.
     */
    public int entrance;

    /**
     * The entrance is stored under the key that loadHistory reads back.
     */
    public static SearchAssistFragment newInstance(int entrance) {
        SearchAssistFragment fragment = new SearchAssistFragment();
        Bundle args = new Bundle();
        args.putInt("extra_file_search_entrance", entrance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onTitleClick(View titleBar, BaseTitleBar.TitleClickType type) {
        return false;
    }

    @Override
    public void setupView() {

    }

    @Override
    public void onRecentRemoved(int position) {
        // The item is fetched before removing it from the list, because afterwards the same
        // position would point at the next entry; its text is then used to delete the entry from
        // the store.
        SearchAssistAdapter.AssistItem item=adapter.getItem(position);
        items.remove(position);
        adapter.notifyDataSetChanged();
        historyManager.removePath(item.text);
    }

    /**
     * Requires adapter and callback to be set, which onCreateView does just before calling this.
     * History rows are appended to items, and the cloud request is started last so its reply
     * arrives after the history rows exist.
     */
    public final void loadHistory() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            entrance = arguments.getInt("extra_file_search_entrance", 0);
        }
        historyManager = PathListStore.getInstance(getActivity().getApplicationContext());
        int mode = FileSearchRequests.getRequestFlag(entrance);
        // The mode is set on the shared store instance before any load or save this fragment
        // makes.
        historyManager.setMode(mode);
        List<String> searchedPaths = historyManager.loadPaths();
        if (ListUtils.isNotEmpty(searchedPaths)) {
            for (int i = 0; i < searchedPaths.size(); i++) {
                // Only the final entry is flagged: with three stored paths, indices 0 and 1 get
                // false and index 2 gets true.
                boolean isLastSearched= i == searchedPaths.size() - 1;
                SearchAssistAdapter.AssistItem assistItem = new SearchAssistAdapter.AssistItem(searchedPaths.get(i),false,false,false,isLastSearched,true);
                items.add(assistItem);
            }
            adapter.notifyDataSetChanged();
        }

        // In team mode no cloud keyword is requested, so the list holds history only.
        if (!VelneliaApplication.getInstance().isTeamMode()){
            SearchJobFactory factory = new SearchJobFactory();
            factory.enqueueAssistantList(callback);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // 1990 is the code AssistResultReceiver posts; after a failed request obj is null, the
        // instanceof check fails and nothing changes.
        switch (msg.what) {
            case 1990:
                if (msg.obj instanceof CloudSearchAssistantBean) {
                    CloudSearchAssistantBean bean = (CloudSearchAssistantBean) msg.obj;
                    SearchActivity parentActivity = (SearchActivity) getActivity();
                    // The label flag is applied before the keyword checks, so it is updated even
                    // when no keyword survives.
                    parentActivity.getSearchController().setShowLabel(bean.hasMore);
                    if (bean.keywordCounts != null && bean.keywordCounts.size() > 0) {
                        List<String> historyList = historyManager.loadPaths();
                        long lastKeyAssistantTime = PreferenceUtil.getLastKeySearchKeyVersion();
                        Iterator<Pair<String, Long>> iterator = bean.keywordCounts.iterator();
                        while (iterator.hasNext()) {
                            // Keywords at or before the timestamp saved by the last clicked
                            // suggestion are dropped; with a saved value of 500, entries stamped
                            // 400 and 500 go and one stamped 600 stays.
                            if (iterator.next().second.longValue() <= lastKeyAssistantTime) {
                                iterator.remove();
                            }
                        }

                        Iterator<Pair<String, Long>> iterator3 = bean.keywordCounts.iterator();

                        // Keywords that already appear in history, ignoring case, are removed so
                        // the same text is not listed twice.
                        while (iterator3.hasNext()){
                            Pair<String, Long> next = iterator3.next();
                            for(String item:historyList){
                                if(TextUtils.isEmpty(item)){
                                    // An empty history entry ends handleMsg here, so neither the
                                    // cache update nor the insertion below happens for this reply.
                                    return;
                                }
                                if(item.equalsIgnoreCase(next.first)){
                                    iterator3.remove();
                                    break;
                                }
                            }
                        }

                        // The cache receives the filtered bean, even when filtering left no
                        // keywords.
                        SearchAssistantCache.getInstance().update(bean);

                        if (ListUtils.isEmpty(bean.keywordCounts)) {
                            return;
                        }
                        // Only the first remaining keyword is shown; the two-argument item keeps
                        // its timestamp, which onSearchKeyClicked later saves as the new
                        // threshold.
                        Pair<String, Long> rightItem = bean.keywordCounts.get(0);

                        SearchAssistAdapter.AssistItem foursquareItem = new SearchAssistAdapter.AssistItem(rightItem.first, rightItem.second);

                        items.add(0, foursquareItem);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * The old history is read before recordSearchHistory saves the new one, so entries pushed past
     * the limit are still matched and removed. Example: items [x, a, b] with x a cloud keyword and
     * history [a, b]; for text c the history becomes [c, a, b], the removal leaves [x], and the
     * result is [x, c, a, b] with only b flagged as last.
     */
    public void refreshSuggestions(String text) {
        List<String> matchPaths = new ArrayList<>();
        List<String> oldPaths = historyManager.loadPaths();
        if (ListUtils.isNotEmpty(oldPaths)) {
            matchPaths.addAll(oldPaths);
        }
        List<String> historyPaths = recordSearchHistory(text);
        if (ListUtils.isNotEmpty(historyPaths)) {
            matchPaths.addAll(historyPaths);
        }

        assistListView.setVisibility(View.VISIBLE);
        List<SearchAssistAdapter.AssistItem> newItems = new ArrayList<>();
        if (ListUtils.isNotEmpty(items)) {
            newItems.addAll(items);
        }

        // Removes current items whose text matches any previous or new history entry, ignoring
        // case, so the history can be appended again without duplicates or dropped entries.
        Iterator<SearchAssistAdapter.AssistItem> iterator3 = newItems.iterator();

        while (iterator3.hasNext()){
            SearchAssistAdapter.AssistItem next = iterator3.next();
            for(String str:matchPaths){
                if(next.text.equalsIgnoreCase(str)){
                    iterator3.remove();
                    break;
                }
            }
        }


        if (ListUtils.isNotEmpty(historyPaths)) {
            for (int i = 0; i < historyPaths.size(); i++) {
                boolean isLastSearched = i == historyPaths.size() - 1;
                SearchAssistAdapter.AssistItem assistItem = new SearchAssistAdapter.AssistItem(historyPaths.get(i), false, false, false, isLastSearched, true);
                newItems.add(assistItem);
            }
        }
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // exact list.
        items.clear();
        if (ListUtils.isNotEmpty(newItems)) {
            items.addAll(newItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps at most three entries, newest first, with case-insensitive duplicates and empty
     * entries removed. Empty text returns the stored list without saving. Examples: stored [a, B,
     * c] with text b gives [b, a, c]; stored [a, b, c] with text d gives [d, a, b, c], trimmed to
     * [d, a, b].
     */
    public final List<String> recordSearchHistory(String text) {
        int nRec = 3;
        List<String> historyPaths = historyManager.loadPaths();
        if (TextUtils.isEmpty(text)) {
            return historyPaths;
        }
        Iterator<String> iterator = historyPaths.iterator();

        while (iterator.hasNext()){
            String next = iterator.next();
            if(TextUtils.isEmpty(next)){
                iterator.remove();
                continue;
            }
            if(next.equalsIgnoreCase(text)) {
                iterator.remove();
            }
        }
        historyPaths.add(0, text);
        if (historyPaths.size() > nRec) {
            historyPaths = historyPaths.subList(0, nRec);
        }

        historyManager.savePaths(historyPaths);
        return historyPaths;
    }

    /**
     * Both outcomes post 1990; a failure sends a null object, which handleMsg ignores, so a failed
     * request leaves the list unchanged.
     */
    public static class AssistResultReceiver extends WeakResultCallback<SearchAssistFragment> {

        public AssistResultReceiver(SearchAssistFragment referent) {
            super(referent);
        }

        @Override
        public void onReceiveResult(SearchAssistFragment referent, int resultCode, PackMap resultData) {
            if (resultCode == 0){
                referent.sendMessage(1990,(CloudSearchAssistantBean) resultData.get("com.qq.qcloud.extra.RESULT"));
            }else {
                referent.sendMessage(1990, null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHandlerSticky(true);
        View rootView = inflater.inflate(R.layout.fragment_search_assist, container, false);
        assistListView = (ListView) rootView.findViewById(R.id.search_assist_lv);
        adapter = new SearchAssistAdapter(getContext(), items);
        assistListView.setAdapter(adapter);
        adapter.setListener(this);
        // Created before loadHistory, which passes it to the cloud request.
        callback=new AssistResultReceiver(this);
        loadHistory();
        return rootView;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * historyPath is false for a cloud keyword; its timestamp is then saved so that handleMsg
     * filters out that keyword and older ones on later replies.
     */
    @Override
    public void onSearchKeyClicked(int position, String text, boolean historyPath) {
        SearchActivity activity=(SearchActivity)getActivity();
        SearchEditPresenter editPresenter=activity.getSearchController();
        editPresenter.setTag(0);

        editPresenter.setText2(text);
        if (!historyPath){
            PreferenceUtil.setLastKeySearchKeyVersion(adapter.getItem(position).timestamp);
        }
        refreshSuggestions(text);
    }
}
