/*
 * Shows one category of file search results in a pull-to-refresh list, gathering result pages into
 * an insertion-ordered set and re-sorting the whole set whenever a page or a rename arrives. The
 * nested ResultCollector sends searches through SearchJobFactory and merges each response in the
 * callback. It then posts the sorted list to the fragment's handler, where handleMsg passes it to
 * the adapter and refreshes the title count. Scrolling to the last row requests another page until
 * a response marks the section finished. Long press enters edit mode for most result types; after
 * that, taps toggle selection and the title bar and bottom bar follow the checked items.
 */
package com.qq.qcloud.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.DirActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.action.SearchJobFactory;
import app.action.WeakResultCallback;
import app.photo.grid.FileSearchResultExtendAdapter;
import app.search.SearchGroup;
import app.search.SearchGroup.SearchItemBase;
import app.search.SearchGroup.SearchSection;
import operation.BatchOperateDialog;
import base.BaseSelectableFragment;
import event.EventBus;
import operation.OperationDialog;
import operation.OperationItem;
import app.dialog.BottomBarFragment;
import share.model.ShareLinkInfo;
import task.TaskRunner;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * 结果展示 fragment
 **/
public class FileSearchResultFragment2 extends BaseSelectableFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BottomBarFragment.OnOperationSelectedListener, Comparator<SearchItemBase> {

    public PullToRefreshListView listView;
    public FileSearchResultExtendAdapter resultAdapter;
    /**
     * Category of the results, read from the arguments. It picks the subtitle string, and types 9,
     * 11, 12 and 13 get a different edit visibility and ignore long presses.
     */
    public int resultType;
    /**
     * Count shown in the subtitle. It starts from the argument and is replaced by the adapter's
     * selectable count whenever the two differ.
     */
    public int totalCount;
    /**
     * Paging token passed to every search request; it is updated from the first section of a
     * non-expanded result group.
     */
    public String version;
    /**
     * Set when a response reports the section finished; after that, reaching the last row requests
     * nothing more.
     */
    public boolean finished;
    public String searchKey;
    public int entrance;

    public ResultCollector resultCollector;
    /**
     * Set in onDestroy so handler messages still being delivered are dropped instead of touching
     * the adapter.
     */
    public boolean destroyed;
    /**
     * Menu items built from the last selection; getSelectedPositions derives its ids from this, so
     * it reflects the latest refreshSelectionState call.
     */
    public List<Pair<OperationItem, Boolean>> selectedPairs;

    /**
     * Cleared by the first search, so the extra request whose third argument is true is sent only
     * once per fragment.
     */
    public boolean needLoad = true;

    /**
     * Packs every parameter into the argument bundle; onCreateView reads them back under the same
     * keys.
     */
    public static FileSearchResultFragment2 newInstance(int resultType, boolean finished,
            String version, int totalCount, String searchKey, int entrance,
            boolean isLocal) {
        FileSearchResultFragment2 fragment = new FileSearchResultFragment2();
        Bundle args = new Bundle();
        args.putInt("extra_file_search_result_type", resultType);
        args.putBoolean("extra_file_search_finished", finished);
        args.putString("extra_file_search_version", version);
        args.putInt("extra_file_search_result_total_count", totalCount);
        args.putString("extra_file_search_key", searchKey);
        args.putInt("extra_file_search_entrance", entrance);
        args.putBoolean("extra_file_search_is_local", isLocal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int compare(SearchItemBase lSource, SearchItemBase rSource) {
        int ret = 0;
        Object l = lSource.getItem();
        Object r = rSource.getItem();
        if (l instanceof ListItems.CommonItem && r instanceof ListItems.CommonItem) {
            if (l instanceof ListItems.NoteItem && r instanceof ListItems.NoteItem) {
                return compareNoteItems((ListItems.NoteItem) l, (ListItems.NoteItem) r);
            } else if (l instanceof ListItems.GalleryItem && r instanceof ListItems.GalleryItem) {
                return compareGalleryItems((ListItems.GalleryItem) l, (ListItems.GalleryItem) r);
            }
            return compareCommonItems((ListItems.CommonItem) l, (ListItems.CommonItem) r);
        }
        return ret;
    }

    /**
     * 时间降序排列
     */
    public final Comparator asComparator() {
        return this;
    }

    /**
     * Directories come before everything else; within the same kind, the larger modifyTime sorts
     * first. For example, files at 200 and 100 give -1, so the 200 file is listed first. Equal
     * times give 0, and because Collections.sort is stable they keep set order.
     */
    public final int compareCommonItems(ListItems.CommonItem l, ListItems.CommonItem r) {
        if (l.isDir() && !r.isDir()) {
            return -1;
        } else if (!l.isDir() && r.isDir()) {
            return 1;
        }

        if (l.modifyTime > r.modifyTime) {
            return -1;
        } else if (l.modifyTime < r.modifyTime) {
            return 1;
        }
        return 0;
    }

    /**
     * Newest first by modifyTime; notes have no directory rule.
     */
    public final int compareNoteItems(ListItems.NoteItem l, ListItems.NoteItem r) {
        if (l.modifyTime > r.modifyTime) {
            return -1;
        } else if (l.modifyTime < r.modifyTime) {
            return 1;
        }
        return 0;
    }

    /**
     * Newest first by modifyTime, the same rule as for notes.
     */
    public final int compareGalleryItems(ListItems.GalleryItem l, ListItems.GalleryItem r) {
        if (l.modifyTime > r.modifyTime) {
            return -1;
        } else if (l.modifyTime < r.modifyTime) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for bus events such as the ShareLinkInfo rename; the registration is removed
        // in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_search_result_extend, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.search_result_extend_lv);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);

        Bundle bundle = getArguments();
        // Restores the values packed by newInstance; a missing int defaults to 0.
        resultType = bundle.getInt("extra_file_search_result_type", 0);
        totalCount = bundle.getInt("extra_file_search_result_total_count", 0);
        version = bundle.getString("extra_file_search_version");
        finished = bundle.getBoolean("extra_file_search_finished");
        searchKey = bundle.getString("extra_file_search_key");
        entrance = bundle.getInt("extra_file_search_entrance", 0);

        super.onCreateView(inflater, container, savedInstanceState);

        resultAdapter = new FileSearchResultExtendAdapter(getContext());
        resultCollector = new ResultCollector();
        // Seeds the collector with the result list held in the application data cache under key
        // 21; addItems ignores it when empty.
        List<SearchItemBase> prevSearchResult = (List<SearchItemBase>) VelneliaApplication.getInstance().getDataCache().get(21);
        resultCollector.addItems(prevSearchResult);

        listView.setAdapter(resultAdapter);
        // Paging trigger. Each time the last row becomes visible another page is requested, unless
        // the last response said finished; search itself drops the call while a request is
        // pending.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (finished) {
                    return;
                }
                resultCollector.search(searchKey);
            }
        });
        // Merges whatever the adapter already holds into the set, where duplicates by
        // SearchItemBase equality collapse, then shows the sorted union if it is not empty.
        prevSearchResult = resultAdapter.getItems();
        resultCollector.addItems(prevSearchResult);

        if (CollectionUtils.isNotEmpty((prevSearchResult = resultCollector.getSortedItems()))) {
            resultAdapter.setItems(prevSearchResult, null);
        }

        // First request; since needLoad is still true, this call sends two requests.
        resultCollector.search(searchKey);
        return view;
    }

    /**
     * Rebuilds the subtitle only when the adapter's selectable count differs from totalCount. For
     * example, after removals shrink 20 rows to 18, the subtitle is rebuilt showing 18.
     */
    public final void refreshTitleCount() {
        int count = resultAdapter.getSelectableCount();
        if (count != totalCount) {
            totalCount = count;
            titleBarConfig.subTitle = getTileTitle();
            onTitleBarBack(titleBarConfig);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages posted from background callbacks may arrive after onDestroy; this guard keeps
        // them off the adapter.
        if (destroyed) {
            return;
        }
        super.handleMsg(msg);
        switch (msg.what) {
            // Search response. arg1 carries the callback type, and only type 0 is shown. The
            // sorted list was already built by the collector and stored under key_sorted_beans.
            case 10001: {
                PackMap packMap = (PackMap) msg.obj;
                switch (msg.arg1) {
                    case 0: {
                        SearchGroup searchGroup = (SearchGroup) packMap.get("com.qq.qcloud.extra.RESULT");
                        if (searchGroup == null || searchGroup.isEmpty()) {
                            break;
                        }
                        // 显示结果
                        resultAdapter.setItems((List<SearchItemBase>) packMap.get("key_sorted_beans"), null);
                        // Paging state follows the first section, and only when the group is not
                        // expanded; otherwise version and finished keep their old values.
                        SearchSection searchSection = searchGroup.getItemAt(0);
                        if (!searchGroup.isExpanded()) {
                            version = searchSection.getVersion();
                            finished = searchSection.isFinished();
                        }
                        refreshTitleCount();
                    }
                    break;
                }
            }
            break;

            case 10002: {
                // Ids of rows to drop, posted by onOperationDone.
                List<String> items = (List<String>) msg.obj;
                resultAdapter.removeItems(items);
                refreshTitleCount();
            }
            break;

            case 10011: {
                // Re-sorted list after a rename, posted by notifyItemsChanged.
                Map<String, Object> res = (Map<String, Object>) msg.obj;
                resultAdapter.setItems((List<SearchItemBase>) res.get("key_sorted_beans"), null);
                refreshTitleCount();
            }
            break;
        }
    }

    /**
     * Delivered on the main thread by the bus, while the rewrite itself runs in a background job
     * through renameAsync. shareLink.name is matched against item keys, and shareLink.url becomes
     * the new name.
     */
    @Subscribe(EventMode.MAIN)
    public void handleRename(ShareLinkInfo shareLink) {
        if (isActive() && resultCollector != null && shareLink != null) {
            resultCollector.renameAsync(shareLink, searchKey);
        }
    }

    @Override
    public void initTitleBar() {
        // The search key is the main title; the subtitle carries the count from getTileTitle.
        titleText = searchKey;
        titleBarConfig = new MainFrameTitleBarAdapter.TitleBarParams();
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.subTitleVisibility = 1;
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.subTitle = getTileTitle();
        // Types 9, 11, 12 and 13 get a different edit visibility; this is the same set for which
        // onItemLongClick refuses edit mode.
        if (resultType != 13 && resultType != 9 && resultType != 12 && resultType != 11) {
            titleBarConfig.editVisibility = 3;
        } else {
            titleBarConfig.editVisibility = 0;
        }
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.leftIconVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        titleBarConfig.expandable = false;
    }

    @Override
    public void onOperationDone(int opType, List<String> ids, boolean success, int taskId, String result) {
        super.onOperationDone(opType, ids, success, taskId, result);
        // Operation types 3 and 5 drop the affected ids from the list. The removal goes through
        // the handler, so it runs in handleMsg behind the destroyed check.
        switch (opType) {
            case 3:
            case 5: {
                Handler handler = getHandler();
                handler.sendMessage(handler.obtainMessage(10002, ids));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onSelectAll() {
        // Toggles the selection: when every selectable row is already selected it clears them all,
        // otherwise it selects all.
        if (resultAdapter.getSelectableCount() == resultAdapter.getSelectedCount()) {
            resultAdapter.deselectAll();
        } else {
            resultAdapter.selectAll();
        }
        refreshSelectionState();
    }

    public void refreshSelectionState() {
        Activity activity = getRootTitleBarActivity();
        // Does nothing outside edit mode, or once the title-bar activity is gone or finishing.
        if (!editMode || activity == null || activity.isFinishing()) {
            return;
        }
        List<ListItems.CommonItem> items = getSelectedItems();
        showEditTitle();
        int count = items == null ? 0 : items.size();
        // With nothing selected the plain search title returns; otherwise the title shows the
        // count, for example 3 selected items.
        titleBarConfig.mainTitle = count == 0 ? titleText : getString(R.string.already_select_items, count);
        // 显示全选或全不选文字
        if (resultAdapter != null) {
            int selectableCount = resultAdapter.getSelectableCount();
            int selectedCount = resultAdapter.getSelectedCount();
            // The label switches to select-none only when all rows are selected and there is at
            // least one, so an empty list still offers select-all.
            if (selectableCount == selectedCount && selectedCount != 0) {
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            }
        }
        onTitleBarBack(titleBarConfig);
        // Menu items are rebuilt from the current selection and kept in selectedPairs for
        // getSelectedPositions.
        selectedPairs = BatchOperateDialog.createMenuItems(items);
        getRootTitleBarActivity().updatePresenterSelection(selectedPairs, this);
        showBottomBar();
    }

    @Override
    public void onOperationSelected(int operationId) {
        performBatchAction(getSelectedItems(), operationId);
    }

    /** The results come from many directories, so there is no current one. */
    @Override
    public String getCurrentDirKey() {
        return null;
    }

    /** Opens the listed directory result of that key, as a click on it does. */
    @Override
    public void jumpToDir(String dirKey) {
        // Linear scan over the adapter rows. The first DirItem whose key equals dirKey is opened
        // and the scan stops; when nothing matches, nothing happens.
        for (int i = 0; resultAdapter != null && i < resultAdapter.getCount(); i++) {
            Object item = resultAdapter.getItem(i).getItem();
            if (item instanceof ListItems.DirItem && ((ListItems.DirItem) item).getKey().equals(dirKey)) {
                DirActivity.startWithPlusFlag(getActivity(), (ListItems.DirItem) item, false, true);
                return;
            }
        }
    }

    @Override
    public List<Integer> getSelectedPositions() {
        return OperationDialog.extractIds(selectedPairs);
    }

    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        // Returns null rather than an empty list when nothing is checked. Gallery items and
        // wrapped objects that are not CommonItem are left out, so the result can be shorter than
        // the checked count.
        List<SearchItemBase> items = resultAdapter.getCheckedItems();
        List<ListItems.CommonItem> ret = null;
        if (CollectionUtils.isNotEmpty(items)) {
            ret = new LinkedList<ListItems.CommonItem>();
            for (SearchItemBase item : items) {
                Object data = item.getItem();
                if (data instanceof ListItems.CommonItem && !(data instanceof ListItems.GalleryItem)) {
                    ret.add((ListItems.CommonItem) data);
                }
            }
        }
        return ret;
    }

    @Override
    public boolean onEnterEditMode() {
        // The base class decides whether edit mode may start; the title bar changes only if it
        // did.
        if (!super.onEnterEditMode()) {
            return false;
        }

        titleBarConfig.selectAllText = getString(R.string.edit_all_select);
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.backVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.selectAllVisibility = 3;
        titleBarConfig.cancelVisibility = 3;
        titleBarConfig.rightImageVisibility = 0;
        onTitleBarBack(titleBarConfig);

        // 刷新
        resultAdapter.setEditMode(true);
        resultAdapter.setEditMode(Boolean.TRUE);

        return true;
    }

    @Override
    public boolean onExitEditMode() {
        // Returns false without touching the title bar when not in edit mode or when the base
        // class refuses to leave it.
        if (!editMode) {
            return false;
        }
        if (!super.onExitEditMode()) {
            return false;
        }
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        onTitleBarBack(titleBarConfig);

        // 刷新
        resultAdapter.setEditMode(false);
        resultAdapter.setEditMode(Boolean.FALSE);

        return true;
    }

    public final String getTileTitle() {
        String rightTitle = null;
        // Picks the count string by resultType; any type other than 0, 9, 10, 11, 12 and 13 yields
        // null.
        switch (resultType) {
            case 0:
                rightTitle = getString(R.string.file_search_file_tile_extend, totalCount);
                break;
            case 12:
                rightTitle = getString(R.string.file_search_album_tile_extend, totalCount);
                break;
            case 10:
                rightTitle = getString(R.string.file_search_note_tile_extend, totalCount);
                break;
            case 9:
                rightTitle = getString(R.string.file_search_tag_tile_extend, totalCount);
                break;
            case 13:
                rightTitle = getString(R.string.file_search_poi_tile_extend, totalCount);
                break;
            case 11:
                rightTitle = getString(R.string.file_search_face_tile_extend, totalCount);
                break;
            default:
                break;
        }
        return rightTitle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, indexes the adapter, and ids outside the adapter's range
        // are ignored.
        int currentIndex = (int) id;
        if (currentIndex < 0 || currentIndex >= resultAdapter.getCount()) {
            return;
        }
        if (editMode) {
            resultAdapter.toggleSelection(currentIndex);
            refreshSelectionState();
        } else {
            // 单击事件
            SearchItemBase searchItem = resultAdapter.getItem(currentIndex);
            Object item = searchItem.getItem();
            if (item instanceof ListItems.DirItem) {
                ListItems.DirItem ditem = (ListItems.DirItem) item;
                // Secret directories open in their own screen and other directories in the
                // directory view; any other common item opens the detail view.
                if (ditem.isSecret) {
                    SecretMainActivity.startSecretMain(getActivity(), ditem,
                            false);
                } else {
                    DirActivity.startWithPlusFlag(getActivity(), ditem, false, true);
                }
            } else if (item instanceof ListItems.CommonItem) {
                ViewDetailActivity.startActivityWithItemList(getActivity(), (ListItems.CommonItem) item, null, false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // These result types never start edit mode by long press and leave the event unhandled.
        switch (resultType) {
            case 13:
            case 9:
            case 12:
            case 11:
                return false;
            default:
                break;
        }

        int currentIndex = (int) id;
        if (currentIndex < 0 || currentIndex >= resultAdapter.getCount()) {
            return false;
        }
        // A long press only enters edit mode and selects the pressed row; once already in edit
        // mode it returns false.
        if (!editMode) {
            enterEditMode();
            resultAdapter.toggleSelection(currentIndex);
            refreshSelectionState();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set first so any message still in handleMsg is ignored; then all queued
        // messages are dropped and the bus registration removed.
        destroyed = true;
        getHandler().removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the activity only when the base class left the key unconsumed; the base's
        // return value is passed through either way.
        boolean ret = super.onKeyUp(keyCode, event);
        if (!ret && keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出当前页面
            getActivity().finish();
        }
        return ret;
    }

    /**
     * Holds every result seen so far and issues searches. Access to the set locks on the
     * collector, so the background rename and the search callbacks never read and write it at
     * once.
     */
    public class ResultCollector {

        /**
         * True while a search request is pending; read and written under the collector's lock.
         */
        public boolean loading;

        /**
         * Insertion-ordered and free of duplicates; the order on screen comes from sorting a copy
         * in getSortedItems.
         */
        public final Set<SearchItemBase> items = new LinkedHashSet<SearchItemBase>();

        public SearchJobFactory searchManager = new SearchJobFactory();

        /**
         * Null or empty lists are ignored, and items equal to ones already present are not added
         * again.
         */
        public synchronized void addItems(List<SearchItemBase> items) {
            if (CollectionUtils.isEmpty(items)) {
                return;
            }
            this.items.addAll(items);
        }

        /**
         * Copies the set under the lock and sorts the copy, so the set's own order never changes;
         * an empty set gives an empty list, never null.
         */
        public synchronized List<SearchItemBase> getSortedItems() {
            List<SearchItemBase> ret = new LinkedList<SearchItemBase>();
            if (CollectionUtils.isEmpty(items)) {
                return ret;
            }
            for (SearchItemBase item : items) {
                ret.add(item);
            }
            Collections.sort(ret, asComparator());
            return ret;
        }

        /**
         * Merges the first section and builds the sorted list here, before posting, so handleMsg
         * only hands it to the adapter. The message is posted even for an empty group, and
         * handleMsg then leaves the list as it is.
         */
        public final void onSearchResult(int type, PackMap packMap) {
            Handler handler = getHandler();
            Message msg = handler.obtainMessage(10001, packMap);
            SearchGroup searchGroup = (SearchGroup) packMap.get("com.qq.qcloud.extra.RESULT");
            if (searchGroup != null && !searchGroup.isEmpty()) {
                // 显示结果
                SearchSection searchSection = searchGroup.getItemAt(0);
                addItems(searchSection.getSectionItems());
                packMap.put("key_sorted_beans", getSortedItems());
            }
            msg.arg1 = type;
            handler.sendMessage(msg);
        }

        /**
         * Returns at once while a request is pending. The first call also sends a request whose
         * third argument is true, and every call sends one with false. Either callback clears
         * loading, so after the first response a later call can proceed even if the other request
         * is still out.
         */
        public void search(String key) {
            synchronized (ResultCollector.this) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            // 仅首次触发
            if (needLoad) {
                needLoad = false;
                searchManager.enqueueFileSearchWithLoad(key, entrance,
                        true, true, resultType, version,
                        new WeakResultCallback<ResultCollector>(ResultCollector.this) {
                            @Override
                            public void onReceiveResult(ResultCollector target, int type, PackMap packMap) {
                                target.onSearchResult(type, packMap);

                                synchronized (ResultCollector.this) {
                                    loading = false;
                                }
                            }
                        }
                );
            }
            searchManager.enqueueFileSearchWithLoad(key, entrance,
                    false, true, resultType, version,
                    new WeakResultCallback<ResultCollector>(ResultCollector.this) {
                        @Override
                        public void onReceiveResult(ResultCollector target, int type, PackMap packMap) {
                            target.onSearchResult(type, packMap);

                            synchronized (ResultCollector.this) {
                                loading = false;
                            }
                        }

                    }
            );
        }

        /**
         * Runs renameInPlace in an AsyncJob background step, so the scan and the lock wait stay
         * off the main thread.
         */
        public final void renameAsync(final ShareLinkInfo shareLink, final String key) {
            AsyncJob.execute(new AsyncJob<Void>() {
                @Override
                public Void doInBackground(TaskRunner.TaskContext context) {
                    renameInPlace(shareLink, key);
                    return null;
                }
            });
        }

        // 更新结果显示
        public final void renameInPlace(ShareLinkInfo shareLink, String key) {
            boolean notify = false;
            synchronized (ResultCollector.this) {
                // An explicit iterator lets rows be removed during the scan without a
                // ConcurrentModificationException.
                Iterator<SearchItemBase> iterator = items.iterator();
                while (iterator.hasNext()) {
                    SearchItemBase searchItemBase = iterator.next();
                    Object data = searchItemBase.getItem();
                    if (data instanceof ListItems.CommonItem &&
                            ((ListItems.CommonItem) data).getKey().equals(shareLink.name)) {
                        ListItems.CommonItem item = (ListItems.CommonItem) data;
                        String url = shareLink.url;
                        if (TextUtils.isEmpty(url) ||
                                !url.toLowerCase().contains(key.toLowerCase())) {
                            // 新名称不满足本次搜索条件，严格要求item的name必须包含search关键字, 需要移除此条记录
                            iterator.remove();
                        } else {
                            // 在原节点上修改
                            item.setName(url);
                            if (shareLink.expiry > 0) {
                                item.modifyTime = shareLink.expiry;
                            }
                            searchItemBase.setItem(item);
                            searchItemBase.setSource(item);
                            searchItemBase.bind(key, null, null);
                        }
                        notify = true;
                    }
                }
            }
            // The sorted list is posted only if some row changed, and only after the lock is
            // released.
            if (notify) {
                notifyItemsChanged();
            }
        }

        public final void notifyItemsChanged() {
            // Skips work when the fragment is not active; otherwise it posts a fresh sorted copy
            // for handleMsg to show.
            if (!isActive()) {
                return;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            List<SearchItemBase> formatResult = getSortedItems();
            map.put("key_sorted_beans", formatResult);
            getHandler().obtainMessage(10011, map).sendToTarget();
        }
    }
}
