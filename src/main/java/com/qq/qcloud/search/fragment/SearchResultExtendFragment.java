/*
 * Shows an extended page of file search results for one key and result type, joining rows handed
 * over through the event tracker with further pages fetched as the user scrolls. Arguments from
 * newInstance are read in onCreateView, and the inner SearchTask sends a request carrying the
 * stored searchVersion. It posts the reply as message 10001, which handleMsg unpacks to update
 * searchVersion and finished and to append new items to the adapter. The edit-mode methods drive
 * multi-select through the adapter and the title bar, and delete-style operation results drop rows
 * by name and recount the title.
 */
package com.qq.qcloud.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.action.SearchJobFactory;
import app.action.WeakResultCallback;
import app.dialog.BottomBarFragment;
import app.filegrid.CommonItemGridAdapter2;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import app.search.SearchGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultExtendFragment extends ContentFragment implements CommonItemGridAdapter2.ItemClickListener,
        CommonItemGridAdapter2.ItemLongClickListener, BottomBarFragment.OnOperationSelectedListener {
    public PullToRefreshListView listView;
    public int totalCount;
    public int resultType;
    public String searchVersion;
    public boolean finished;
    public String searchKey;
    public int entrance;
    public CommonItemGridAdapter2 adapter;
    public SearchTask searchTask;
    public boolean destroyed;
    public List<Pair<OperationItem, Boolean>> selectedItems4;

    /**
     * Packs the search state into arguments under the same keys that extractArgs reads back. The
     * two key sets must stay identical, or the fragment silently starts with the defaults 0, null
     * and false.
     */
    public static SearchResultExtendFragment newInstance(int type, boolean finished, String version, int total,
            String key, int entrance) {
        SearchResultExtendFragment fragment = new SearchResultExtendFragment();
        Bundle args = new Bundle();
        args.putInt("extra_file_search_result_type", type);
        args.putBoolean("extra_file_search_finished", finished);
        args.putString("extra_file_search_version", version);
        args.putInt("extra_file_search_result_total_count", total);
        args.putString("extra_file_search_key", key);
        args.putInt("extra_file_search_entrance", entrance);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on extractArgs having already filled searchKey, resultType and totalCount. The edit
     * control gets visibility 0 only for result types 13, 9, 12 and 11, and 3 for every other
     * type, though endEdit later sets it to 3 whatever the type.
     */
    @Override
    public void setupView() {
        titleText = searchKey;
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.subTitleVisibility = 1;
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.subTitle = buildTitle();
        if (resultType == 13
                || resultType == 9
                || resultType == 12
                || resultType == 11) {
            titleBarConfig.editVisibility = 0;
        } else {
            titleBarConfig.editVisibility = 3;
        }
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        titleBarConfig.expandable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_search_result_extend, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.search_result_extend_lv);
        adapter = new CommonItemGridAdapter2(getContext());
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        // The fields are filled from the arguments before the base fragment's onCreateView runs.
        extractArgs(getArguments());

        // Rows collected before this screen opened are read from event tracker slot 21; the cast
        // assumes whoever stored that slot put a list of SearchItemBase there.
        List<SearchGroup.SearchItemBase> searchResults =
                (List<SearchGroup.SearchItemBase>) VelneliaApplication.getInstance().getEventTracker().get(21);

        super.onCreateView(inflater, container, savedInstanceState);
        listView.setAdapter(adapter);
        // Reaching the last row asks for the next page unless the server has reported the final
        // one. SearchTask itself ignores a call made while a request is still in flight.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override public void onLastItemVisible() {
                if (finished) {
                    return;
                }
                searchTask.search(searchKey);
            }
        });
        // Extracted rows go after whatever the adapter already holds, because addAll at index 0
        // puts the original items in front. For example, 4 existing rows and 6 OCR rows give 10
        // rows with the 4 first. A null or empty extraction leaves the adapter and the title
        // untouched.
        List<ListItems.CommonItem> originalItems = adapter.getItems();
        List<ListItems.CommonItem> newList = extractItems(searchResults);
        if (CollectionUtils.isNotEmpty(newList)) {
            newList.addAll(0, originalItems);
            adapter.setItems(newList, null);
            updateTitle();
        }

        // The first page request goes out at once only when the arguments say the search is not
        // finished. After that, paging is driven by the last-item listener.
        searchTask = new SearchTask();
        if (!finished) {
            searchTask.search(searchKey);
        }
        listView.setDragMoreSelectListener(adapter);
        listView.setDragSelectEnable(true);
        listView.setColumnMun(3);
        return view;
    }

    /**
     * The count shown comes from the adapter's current rows, so after the first merge totalCount
     * no longer holds the total passed in the arguments. The new subtitle is then pushed to the
     * title bar.
     */
    public final void updateTitle() {
        totalCount = adapter.getItemCount();
        titleBarConfig.subTitle = buildTitle();
        onTitleBarBack(titleBarConfig);
    }

    public final String buildTitle() {
        return getString(R.string.file_search_ocr_result_title_extend, totalCount);
    }

    /**
     * Keeps only OcrSearchItem sections and adds all their items in order, skipping every other
     * section kind. It returns null for a null or empty input and an empty list when no section is
     * OCR, so callers check with isNotEmpty before merging.
     */
    public final List<ListItems.CommonItem> extractItems(List<SearchGroup.SearchItemBase> sections) {
        if (CollectionUtils.isEmpty(sections)) {
            return null;
        }
        List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>();
        for (SearchGroup.SearchItemBase section : sections) {
            if (section instanceof SearchGroup.OcrSearchItem) {
                SearchGroup.OcrSearchItem item = (SearchGroup.OcrSearchItem) section;
                list.addAll(item.getItem());
            }
        }
        return list;
    }

    /**
     * Pending handler messages are dropped and destroyed is set before the base teardown, so a
     * search reply that arrives later is ignored by handleMsg.
     */
    @Override
    public void onDestroy() {
        getHandler().removeCallbacksAndMessages(null);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {
        if (destroyed) {
            return;
        }
        super.handleMsg(msg);
        switch (msg.what) {
            // result of a search request, posted by SearchTask
            case 10001: {
                PackMap res = (PackMap) msg.obj;
                int ret = msg.arg1;
                // Only result code 0 is processed. Any other code leaves the items, the version
                // and finished unchanged, so the next last-item event retries with the same
                // version.
                if (0 == ret) {
                    SearchGroup group = (SearchGroup) res.get("com.qq.qcloud.extra.RESULT");
                    if (group != null && !group.isEmpty()) {
                        SearchGroup.SearchSection section = group.getItemAt(0);
                        // The first section's version is sent with the next page request,
                        // and its finished flag says whether the last page came.
                        this.searchVersion = section.getVersion();
                        this.finished = section.isFinished();
                        List<ListItems.CommonItem> items = extractItems(section.getSectionItems());
                        List<ListItems.CommonItem> originalItems = adapter.getItems();
                        // An empty page still updates the version and finished but leaves the list
                        // and title as they are. Otherwise the new rows are placed after the
                        // existing ones, as in onCreateView.
                        if (CollectionUtils.isNotEmpty(items)) {
                            items.addAll(0, originalItems);
                            adapter.setItems(items, null);
                            updateTitle();
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * If the base class does not consume the back key, the hosting activity is finished. The base
     * result is still returned either way.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean back = super.onKeyUp(keyCode, event);
        if (!back && keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
        }
        return back;
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        return adapter.getSelectedItems();
    }

    /**
     * Nothing changes if the base class refuses to enter edit mode. Otherwise the title bar
     * switches to select-all and cancel controls and the adapter allows selection.
     */
    @Override public boolean beginEdit() {
        boolean ok = super.beginEdit();

        if (ok) {
            titleBarConfig.backVisibility = 0;
            titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.cancelVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;
            onTitleBarBack(titleBarConfig);
            adapter.setSelectMode(true);
            adapter.setSelectable(Boolean.TRUE);
        }
        return ok;
    }

    /**
     * Runs after every selection change, not only when editing stops, and acts only while editMode
     * is set and the title bar activity is alive. It rebuilds the main title as a selected count
     * and sets the select-all label to the deselect text when every row is selected and at least
     * one exists. It also rebuilds the operation bar from the current selection.
     */
    @Override
    public void onEditEnded() {
        Activity activity = getRootTitleBarActivity();
        if (editMode && activity != null && !activity.isFinishing()) {
            List<ListItems.CommonItem> items = getCheckedItems();
            attachToTitleBar();
            int size = (items == null ? 0 : items.size());
            // With zero selected the search key is shown again. With 3 selected, for example, the
            // already_select_items string is formatted with 3.
            titleBarConfig.mainTitle =
                    (size == 0 ? titleText : getString(R.string.already_select_items, size));
            if (adapter != null) {
                int all = adapter.getItemCount();
                int selected = adapter.getSelectedCount();
                if (all == selected && selected != 0) {
                    titleBarConfig.selectAllText = getString(R.string.edit_none_select);
                } else {
                    titleBarConfig.selectAllText = getString(R.string.edit_all_select);
                }
            }
            onTitleBarBack(titleBarConfig);
            // The menu is kept so that getDisabledOpTypes reports ids for the same menu that was
            // shown.
            selectedItems4 = BatchOperateDialog.createMenuItems(items);
            getRootTitleBarActivity().showOperationBar(selectedItems4, this);
            refreshTitleBar();
        }
    }

    @Override public List<Integer> getDisabledOpTypes() {
        return OperationDialog.extractIds(selectedItems4);
    }

    /**
     * Works as a toggle: when every row is selected it clears the selection, otherwise it selects
     * all. With zero rows both counts are 0, so clearSelection is the branch taken.
     */
    @Override
    public void onSelectAll() {
        if (adapter.getItemCount() == adapter.getSelectedCount()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }
        onEditEnded();
    }

    @Override
    public void onOperationSelected(int opType) {
        onCommonItemsChanged(getCheckedItems(), opType);
    }

    /**
     * The browsing title bar is restored only when edit mode was on and the base class agreed to
     * end it. Otherwise the method returns false, so callers know nothing changed.
     */
    @Override public boolean endEdit() {
        if (editMode && super.endEdit()) {
            titleBarConfig.backVisibility = 3;
            titleBarConfig.mainTitle = titleText;
            titleBarConfig.editVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;
            titleBarConfig.selectAllVisibility = 0;
            titleBarConfig.cancelVisibility = 0;
            onTitleBarBack(titleBarConfig);

            adapter.setSelectMode(false);
            adapter.setSelectable(Boolean.FALSE);
            return true;
        }
        return false;
    }

    /**
     * Operation types 32 and 26 remove the affected rows by name and refresh the count. Every
     * other type gets only the base handling.
     */
    @Override public void refreshSelection(int opType, boolean success, List<String> names) {
        super.refreshSelection(opType, success, names);
        switch (opType) {
            case 32:
            case 26:
                boolean deleted = removeItemsByNames(names);
                adapter.notifySelectionChanged(deleted);
                updateTitle();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int positon, long id) {
        if (editMode) {
            adapter.toggleItemSelected(positon, id);
            onEditEnded();
        } else {
            ListItems.CommonItem item = adapter.getItemAt(positon, id);
            ViewDetailActivity.startActivityWithItemList(getActivity(), item, null,
                    false);
        }
    }

    /**
     * Outside edit mode, a long press makes the title bar editable, selects the pressed row and
     * returns true to consume the event. In edit mode it returns false.
     */
    @Override
    public boolean onItemLongClick(View view, int positon, long id) {
        boolean retval = false;
        if (!editMode) {
            setTitleBarEditable();
            adapter.toggleItemSelected(positon, id);
            retval = true;
        }
        return retval;
    }

    /**
     * Removes, through the iterator of the list from adapter.getItems(), every row whose name
     * appears in names, so all rows sharing a listed name are removed. It returns true if anything
     * was removed; a null or empty names list returns false without walking the list.
     */
    public final boolean removeItemsByNames(List<String> names) {
        boolean changed = false;
        if (CollectionUtils.isEmpty(names)) {
            return false;
        }
        Iterator<ListItems.CommonItem> iterator = adapter.getItems().iterator();
        while (iterator.hasNext()) {
            ListItems.CommonItem item = iterator.next();
            if (names.contains(item.getName())) {
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    // Loads further result pages and posts them to the fragment's handler
    public class SearchTask {
        public SearchJobFactory client;
        /**
         * Set under the task's lock when a request starts and cleared once the callback has posted
         * the result, so requests do not overlap.
         */
        public boolean searching;

        public SearchTask() {
            client = new SearchJobFactory();
        }

        /**
         * Sends message 10001 with the result code in arg1 and the PackMap as obj, which is the
         * layout handleMsg unpacks.
         */
        public final void postResult(int resultCode, PackMap map) {
            Handler handler = getHandler();
            Message msg = handler.obtainMessage(10001, map);
            msg.arg1 = resultCode;
            handler.sendMessage(msg);
        }

        public void search(String key) { // 查询当前key值
            // A call made while a request is pending returns at once, so repeated last-item events
            // lead to one request at a time.
            synchronized (this) {
                if (searching) {
                    return;
                }
                searching = true;
            }
            // The stored searchVersion goes with the request and is replaced by handleMsg with
            // each successful reply.
            client.enqueueFileSearchWithLoad(key, entrance, false, true, resultType, searchVersion,
                    new WeakResultCallback<SearchTask>(this) {
                        @Override public void onReceiveResult(SearchTask ref, int resultCode,
                                PackMap data) {
                            // The result is posted before searching is cleared, so another request
                            // can start only after this reply is queued to the handler.
                            ref.postResult(resultCode, data);
                            synchronized (this) {
                                SearchTask.this.searching = false;
                            }
                        }
                    });
        }
    }

    /**
     * A missing int key defaults to 0, the boolean to false and the strings to null.
     */
    private void extractArgs(Bundle args) {
        resultType = args.getInt("extra_file_search_result_type", 0);
        totalCount = args.getInt("extra_file_search_result_total_count", 0);
        searchVersion = args.getString("extra_file_search_version");
        finished = args.getBoolean("extra_file_search_finished");
        searchKey = args.getString("extra_file_search_key");
        entrance = args.getInt("extra_file_search_entrance", 0);
    }
}
