/*
 * Shows one category of search results on a full screen, loads further pages as the user scrolls,
 * and lets the user select items for batch operations. Results are seeded from the event tracker
 * and the adapter, then merged into a ResultLoader set. Each page that arrives is merged and
 * sorted with this fragment's compare, then posted to the handler. handleMsg swaps the sorted list
 * into the adapter and refreshes the subtitle count. Rename events and selection refreshes change
 * the same loader set or adapter, and edit mode drives the title bar and the batch menu built from
 * the checked items.
 */
package com.qq.qcloud.search.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.framework.content.DirActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.action.SearchJobFactory;
import app.action.WeakResultCallback;
import app.dialog.BottomBarFragment;
import bus.EventBus;
import geo.poi.PoiGroup;
import noteopen.NoteViewLauncher;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import app.photo.grid.FileSearchResultExtendAdapter;
import app.search.SearchGroup;
import share.model.ShareLinkInfo;
import task.TaskRunner;

import java.util.ArrayList;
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
 * Acts as its own comparator for ordering results and as the list's click, long-click and
 * batch-operation listener, so every result sort and tap comes back to this one instance.
 */
public class FileSearchResultFragment extends ContentFragment implements
        Comparator<SearchGroup.SearchItemBase>, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, BottomBarFragment.OnOperationSelectedListener {
    /**
     * What handleMsg switches on for re-sorted lists posted by ResultLoader.postItemsUpdated;
     * 10001 is the what-code for fresh search pages from handleResult.
     */
    private static final int MSG_SORT_RESULT = 10011;
    public PullToRefreshListView listView;
    public FileSearchResultExtendAdapter adapter;
    public int resultType;
    /**
     * Starts as the count passed in the arguments; updateTitle replaces it with the adapter's data
     * count whenever the two differ.
     */
    public int totalCount;
    /**
     * While false, reaching the last row requests another page; handleMsg refreshes it from each
     * unexpanded result section.
     */
    public boolean searchFinished;
    public String searchKey;
    public int entrance;
    /**
     * Makes the first loadPages call queue one extra request with a different flag; it is cleared
     * before that request is sent.
     */
    public boolean needFirstPage = true;
    /**
     * Sent with every page request and replaced from the first section of each unexpanded result.
     */
    public String searchVersion;
    /**
     * Built by onEditEnded from the checked items; getDisabledOpTypes reads it, so it stays null
     * until the selection first changes.
     */
    public List<Pair<OperationItem, Boolean>> checkedPairs;
    public ResultLoader loader;
    /**
     * Set at the start of onDestroy so handleMsg drops any message that is still delivered
     * afterwards.
     */
    public boolean destroyed;

    @Override
    public void setupView() {
        // The search key doubles as the title; onEditEnded and endEdit restore the main title to
        // it when nothing is checked.
        titleText = searchKey;
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.expandable = false;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.subTitleVisibility = 1;
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.subTitle = buildTitle();

        // The four result types that onItemLongClick refuses to enter edit mode for also get a
        // different edit visibility here, so the button and the gesture agree.
        if (resultType != 13 && resultType != 9 && resultType != 12 && resultType != 11) {
            titleBarConfig.editVisibility = 3;
        } else {
            titleBarConfig.editVisibility = 0;
        }
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
    }

    @Override
    public void onOperationSelected(int item) {
        // Runs the chosen operation on the current checked CommonItems, which leaves GalleryItems
        // out.
        performBatchAction(getCheckedItems(), item);
    }

    @Override
    public void onSelectAll() {
        // Works as a toggle: when every item is already checked it clears them all, otherwise it
        // checks them all. With 0 items and 0 checked the counts match, so unselectAll is called.
        // onEditEnded then redraws the title and menu.
        if (adapter.getDataCount() == adapter.getCheckedCount()) {
            adapter.unselectAll();
        } else {
            adapter.selectAll();
        }
        onEditEnded();
    }

    @Override
    public void onEditEnded() {
        Activity activity = getRootTitleBarActivity();

        // Only redraws while in edit mode and while the host activity is still alive.
        if (!editMode || (activity == null || activity.isFinishing())) {
            return;
        }

        List<ListItems.CommonItem> checkedItems = getCheckedItems();
        attachToTitleBar();
        // getCheckedItems returns null rather than an empty list when nothing is checked, so null
        // counts as 0 here.
        int checkedSize = (checkedItems == null) ? 0 : checkedItems.size();
        titleBarConfig.mainTitle = (checkedSize == 0) ? titleText : getString(
                R.string.already_select_items, checkedSize);

        if (adapter != null) {
            int allCount = adapter.getDataCount();
            int checkedCount = adapter.getCheckedCount();

            // Example: with 5 of 5 checked the button offers to clear the selection. With 0 of 0
            // the checkedCount != 0 guard keeps the select-all text, so an empty list never offers
            // to clear.
            if (allCount == checkedCount && checkedCount != 0) {
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            }
        }

        applyTitleBarParams(titleBarConfig);
        // Rebuilds the batch menu for the new selection and hands it to the root activity, with
        // this fragment as the listener that onOperationSelected serves.
        checkedPairs = BatchOperateDialog.createMenuItems(checkedItems);
        getRootTitleBarActivity().updatePresenterSelection(checkedPairs,
                FileSearchResultFragment.this);
        detachFromTitleBar();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleMsg(Message msg) {
        // Late search or sort results may still be queued after onDestroy, so they are ignored
        // once destroyed is set.
        if (destroyed) {
            return;
        }

        super.handleMsg(msg);

        switch (msg.what) {
            case 10001:
                PackMap data = (PackMap) msg.obj;
                // arg1 holds the status code that handleResult copied in; any nonzero status drops
                // the page without touching the list.
                if (msg.arg1 != 0) {
                    return;
                }

                SearchGroup searchResult = (SearchGroup) data.get("com.qq.qcloud.extra.RESULT");
                if (searchResult == null || searchResult.isEmpty()) {
                    return;
                }
                // The merged, sorted list comes from the data map, under the key that handleResult
                // added, not from the raw section. So the adapter always shows every page loaded
                // so far.
                adapter.setItems((List) data.get("key_sorted_beans"),
                        null);
                SearchGroup.SearchSection searchSection = searchResult.getItemAt(0);

                // Version and finished state are taken only from unexpanded results, and they
                // decide what the next page request sends and whether scrolling asks again.
                if (!searchResult.isExpanded()) {
                    searchVersion = searchSection.getVersion();
                    searchFinished = searchSection.isFinished();
                }
                updateTitle();
                break;
            case MSG_SORT_RESULT:
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                adapter.setItems((List) map.get("key_sorted_beans"), null);
                updateTitle();
                break;
            default:
                break;
        }
    }

    /**
     * 重命名结果回调
     */
    @Subscribe(EventMode.MAIN)
    public void handleRename(ShareLinkInfo shareLinkInfo) {
        // The rename is matched and applied in the background on the loader's set; the result
        // returns through postItemsUpdated and MSG_SORT_RESULT.
        if (isActive() && loader != null && shareLinkInfo != null) {
            loader.renameInBackground(shareLinkInfo, searchKey);
        }
    }

    @Override
    public boolean beginEdit() {
        // The title bar is switched to select-all and cancel controls only when the base class
        // accepts entering edit mode.
        if (super.beginEdit()) {
            titleBarConfig.backVisibility = 0;
            titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.cancelVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;
            applyTitleBarParams(titleBarConfig);
            adapter.setEditMode(true);
            adapter.setEditMode(Boolean.TRUE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean endEdit() {
        // Returns false without changes when not editing or when the base refuses. Otherwise it
        // restores the visibilities that setupView set and turns the adapter's edit mode off.
        if (!editMode || !super.endEdit()) {
            return false;
        }

        titleBarConfig.backVisibility = 3;
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        applyTitleBarParams(titleBarConfig);
        adapter.setEditMode(false);
        adapter.setEditMode(Boolean.FALSE);
        return true;
    }

    @Override
    public int compare(SearchGroup.SearchItemBase lhs, SearchGroup.SearchItemBase rhs) {
        // Compares the wrapped objects, not the wrappers. Any pair where either side is not a
        // CommonItem, such as tags, faces or POI groups, compares as equal.
        Object lObject = lhs.getItem();
        Object rObject = rhs.getItem();

        if (!(lObject instanceof ListItems.CommonItem) || !(rObject instanceof ListItems.CommonItem)) {
            return 0;
        }

        // Note-to-note and gallery-to-gallery pairs compare by modifyTime alone. Mixed pairs, such
        // as a note against a plain file, fall through to compareCommonItems, where folders come
        // first.
        if ((lObject instanceof ListItems.NoteItem) && (rObject instanceof ListItems.NoteItem)) {
            ListItems.NoteItem lNote = (ListItems.NoteItem) lObject;
            ListItems.NoteItem rNote = (ListItems.NoteItem) rObject;
            return compareNoteItems(lNote, rNote);
        } else if ((lObject instanceof ListItems.GalleryItem)
                && (rObject instanceof ListItems.GalleryItem)) {
            ListItems.GalleryItem lGallery = (ListItems.GalleryItem) lObject;
            ListItems.GalleryItem rGallery = (ListItems.GalleryItem) rObject;
            return compareGalleryItems(lGallery, rGallery);
        }

        ListItems.CommonItem lCommon = (ListItems.CommonItem) lObject;
        ListItems.CommonItem rCommon = (ListItems.CommonItem) rObject;

        return compareCommonItems(lCommon, rCommon);
    }

    /**
     * Orders newest first: modifyTime 200 against 100 returns -1, so the 200 item comes first;
     * equal times return 0.
     */
    public final int compareGalleryItems(ListItems.GalleryItem lGallery, ListItems.GalleryItem rGallery) {
        if (lGallery.modifyTime > rGallery.modifyTime) {
            return -1;
        } else if (lGallery.modifyTime < rGallery.modifyTime) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the activity for request code 614 returns, the title bar is refreshed and edit
        // mode is left before the base class sees the result.
        if (requestCode == 614) {
            refreshTitleBarState();
            exitEditMode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so handleRename receives ShareLinkInfo
        // events for this fragment's whole lifetime.
        EventBus.getInstance().register(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_search_result_extend, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.search_result_extend_lv);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        Bundle arguments = getArguments();
        // Each key read here has to match a key that newInstance writes, and the defaults apply
        // when the fragment is built without it.
        resultType = arguments.getInt("extra_file_search_result_type", 0);
        totalCount = arguments.getInt("extra_file_search_result_total_count", 0);
        searchVersion = arguments.getString("extra_file_search_version");
        searchFinished = arguments.getBoolean("extra_file_search_finished");
        searchKey = arguments.getString("extra_file_search_key");
        entrance = arguments.getInt("extra_file_search_entrance", 0);
        super.onCreateView(inflater, container, savedInstanceState);
        adapter = new FileSearchResultExtendAdapter(getContext());
        loader = new ResultLoader();

        // Event tracker slot 21 holds the result list handed over for this screen. It is cast
        // unchecked and merged into the loader first.
        Object clientData = VelneliaApplication.getInstance().getEventTracker().get(21);
        List<SearchGroup.SearchItemBase> items = (List<SearchGroup.SearchItemBase>) clientData;
        loader.addItems(items);
        listView.setAdapter(adapter);
        // Every time the last row becomes visible, another page is requested until searchFinished
        // is set; loadPages itself drops calls made while a load is in flight.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (searchFinished) {
                    return;
                }
                loader.loadPages(searchKey);
            }
        });

        // Whatever the new adapter already holds is merged too. Because the loader keeps a
        // LinkedHashSet, an item equal to one already present by equals and hashCode is stored
        // once.
        List<SearchGroup.SearchItemBase> lastItems = adapter.getItems();
        loader.addItems(lastItems);
        List<SearchGroup.SearchItemBase> sortedItems = loader.getSortedItems();
        if (ListUtils.isNotEmpty(sortedItems)) {
            adapter.setItems(sortedItems, null);
        }

        // Starts the first load, which also queues the extra first-page request because
        // needFirstPage is still true.
        loader.loadPages(searchKey);
        return view;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Clearing the handler queue together with the destroyed flag keeps queued search and sort
        // results from reaching a torn-down adapter.
        getHandler().removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is used as the adapter index. It is bounds-checked because
        // an id outside the data means no result row was tapped.
        int selIndex = (int) id;

        if (selIndex < 0 || selIndex >= adapter.getCount()) {
            return;
        }

        // In edit mode a tap only toggles the selection, and onEditEnded then refreshes the count
        // and menu.
        if (editMode) {
            adapter.toggleSelection(selIndex);
            onEditEnded();
        } else {
            Object object = adapter.getItem(selIndex).getItem();
            // NoteItem, DirItem and GalleryItem are all cast to or treated as CommonItems
            // elsewhere, so they must be tested before the general CommonItem branch, or they
            // would open the generic detail view.
            if (object instanceof ListItems.NoteItem) {
                ListItems.CommonItem item = (ListItems.CommonItem) object;
                NoteViewLauncher.openNote(getActivity(), item);
            } else if (object instanceof ListItems.DirItem) {
                DirActivity.startWithPlusFlag(getActivity(), (ListItems.CommonItem) object, false, true);
            } else if (object instanceof ListItems.GalleryItem) {
                GroupThdLevelDetailActivity.start(getActivity(), -1, 3,
                        (ListItems.GalleryItem) object, null, null, null, null);
            } else if (object instanceof ListItems.CommonItem) {
                List<ListItems.CommonItem> viewDetailItems = null;
                // For an image or video the viewer gets every image and video in the current
                // results, so it can page between them. Other files pass a null list.
                if ((object instanceof ListItems.ImageItem) || (object instanceof ListItems.VideoItem)) {
                    viewDetailItems = new ArrayList<ListItems.CommonItem>();
                    List<SearchGroup.SearchItemBase> items = adapter.getItems();
                    for (SearchGroup.SearchItemBase item : items) {
                        if (item != null) {
                            Object innerObject = item.getItem();
                            if ((innerObject instanceof ListItems.ImageItem) || (innerObject instanceof ListItems.VideoItem)) {
                                viewDetailItems.add((ListItems.CommonItem) innerObject);
                            }
                        }
                    }
                }
                //一般文件
                ViewDetailActivity.startActivityWithItemList(getActivity(), (ListItems.CommonItem) object, viewDetailItems, false);
            } else if (object instanceof TagBean) { //标签
                GroupThdLevelDetailActivity.start(getActivity(), -1, 2,
                        null, null, null, (TagBean) object, null);
            } else if (object instanceof FaceGroupBean) { //人物
                GroupThdLevelDetailActivity.start(getActivity(), -1, 0,
                        null, null, (FaceGroupBean) object, null, null);
            } else if (object instanceof PoiGroup) { // poi地址
                CloudAlbumSubActivity.startPoiAddressActivity(getActivity(), (PoiGroup)object, true);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press never enters edit mode for these four result types, which matches the edit
        // button that setupView sets for them.
        if (resultType == 13 ||
                resultType == 9 ||
                resultType == 12 ||
                resultType == 11) {
            return false;
        }

        int selIndex = (int) id;
        // Returns false when already editing, so the event is not consumed and the normal click
        // path toggles the row instead.
        if (selIndex < 0 || selIndex >= adapter.getCount() || editMode) {
            return false;
        }

        setTitleBarEditable();
        adapter.toggleSelection(selIndex);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyUp(keyCode, event);

        // If the base class does not handle the back key, the host activity is finished, but the
        // method still returns the base's false result.
        if (!handled && keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
        }
        return handled;
    }

    public final int compareCommonItems(ListItems.CommonItem lItem, ListItems.CommonItem rItem) {
        // Folders sort ahead of non-folders. Within the same kind the newer modifyTime comes
        // first, so a folder changed at 100 still sorts ahead of a file changed at 300.
        if (lItem.isDir() && !rItem.isDir()) {
            return -1;
        } else if (!lItem.isDir() && rItem.isDir()) {
            return 1;
        }

        if (lItem.modifyTime > rItem.modifyTime) {
            return -1;
        } else if (lItem.modifyTime < rItem.modifyTime) {
            return 1;
        }

        return 0;
    }

    /**
     * Same newest-first rule as compareGalleryItems, applied to notes.
     */
    public final int compareNoteItems(ListItems.NoteItem lNote, ListItems.NoteItem rNote) {
        if (lNote.modifyTime > rNote.modifyTime) {
            return -1;
        } else if (lNote.modifyTime < rNote.modifyTime) {
            return 1;
        }
        return 0;
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        // Derives the disabled operation ids from the menu that onEditEnded built last.
        return OperationDialog.extractIds(checkedPairs);
    }

    public static FileSearchResultFragment newInstance(int resultType, boolean isSearchFinished,
                                                       String searchVersion, int totalCount, String searchKey,
                                                       int entranceType, boolean isLocal) {
        // Each argument goes into the Bundle under the key that onCreateView reads back, so the
        // values survive the fragment being recreated from its arguments.
        FileSearchResultFragment fragment = new FileSearchResultFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("extra_file_search_result_type", resultType);
        arguments.putBoolean("extra_file_search_finished", isSearchFinished);
        arguments.putString("extra_file_search_version", searchVersion);
        arguments.putInt("extra_file_search_result_total_count", totalCount);
        arguments.putString("extra_file_search_key", searchKey);
        arguments.putInt("extra_file_search_entrance", entranceType);
        arguments.putBoolean("extra_file_search_is_local", isLocal);
        fragment.setArguments(arguments);
        return fragment;
    }

    public final String buildTitle() {
        String title = null;
        // Types 0 and 100 share one subtitle. Any type not listed returns null, leaving the
        // subtitle empty, and each string formats the current totalCount.
        switch (resultType) {
            case 0:
            case 100:
                title = getString(R.string.file_search_file_tile_extend, totalCount);
                break;

            case 10:
                title = getString(R.string.file_search_note_tile_extend, totalCount);
                break;

            case 9:
                title = getString(R.string.file_search_tag_tile_extend, totalCount);
                break;

            case 11:
                title = getString(R.string.file_search_face_tile_extend, totalCount);
                break;

            case 13:
                title = getString(R.string.file_search_poi_tile_extend, totalCount);
                break;
            case 12:
                title = getString(R.string.file_search_album_tile_extend, totalCount);
                break;
            default:
                break;
        }
        return title;
    }

    public final Comparator getComparator() {
        return this;
    }

    @Override
    public void refreshSelection(int operationID, boolean isSelectAll,
                                 List<String> selections) {
        // The base class is updated first, and then the list changes only while the fragment is
        // active.
        super.refreshSelection(operationID, isSelectAll, selections);

        if (!isActive()) {
            return;
        }
        switch (operationID) {
            // Operations 32 and 26 remove the items whose keys are given and refresh the count in
            // the subtitle; operation 2 flips their marked flags instead.
            case 32:
            case 26:
                adapter.removeItems(selections);
                updateTitle();
                break;
            case 2:
                toggleItemsByName(selections);
                break;
            default:
                break;
        }
    }

    /**
     * 获取选中的CommonItem列表
     * @return 返回选中的CommonItem列表
     */
    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        // Only checked CommonItems that are not GalleryItems are returned, in adapter order. An
        // empty selection gives null, not an empty list.
        List<SearchGroup.SearchItemBase> items = adapter.getCheckedItems();
        List<ListItems.CommonItem> commonItems = null;

        if (ListUtils.isNotEmpty(items)) {
            commonItems = new LinkedList<ListItems.CommonItem>();

            for (SearchGroup.SearchItemBase item : items) {
                Object object = item.getItem();
                if ((object instanceof ListItems.CommonItem) && !(object instanceof ListItems.GalleryItem)) {
                    commonItems.add((ListItems.CommonItem) object);
                }
            }
        }
        return commonItems;
    }

    public final void toggleItemsByName(List<String> selections) {
        if (ListUtils.isEmpty(selections)) {
            return;
        }

        // Each name is compared with every item's getId(), so the cost is names times items. A
        // name given twice flips marked twice and leaves it unchanged.
        for (String name : selections) {
            int itemCount = adapter.getDataCount();

            for (int i = 0; i < itemCount; i++) {
                SearchGroup.SearchItemBase searchItem = adapter.getItem(i);
                Object data = searchItem.getItem();
                if (data instanceof ListItems.CommonItem) {
                    ListItems.CommonItem item = (ListItems.CommonItem) data;
                    if (name.equals(item.getId())) {
                        item.marked = !item.marked;
                    }
                }
            }
        }
    }

    public final void updateTitle() {
        // The subtitle is rebuilt only when the count really changed. Example: totalCount 20 and
        // 18 items left after a delete give a subtitle built from 18.
        int newCount = adapter.getDataCount();
        if (newCount != totalCount) {
            totalCount = newCount;
            titleBarConfig.subTitleVisibility = 1;
            titleBarConfig.subTitle = buildTitle();
            applyTitleBarParams(titleBarConfig);
        }
    }

    /**
     * Owns the merged result set across all pages and the single in-flight load flag. Every access
     * to the set and the flag synchronizes on the loader, since results and renames reach it from
     * callbacks and background jobs.
     */
    public class ResultLoader {
        /**
         * Insertion-ordered set, so items that are equal by equals and hashCode are kept once. The
         * display order still comes from sorting, not from insertion.
         */
        public final Set<SearchGroup.SearchItemBase> items = new LinkedHashSet<SearchGroup.SearchItemBase>();
        public SearchJobFactory searchManager = new SearchJobFactory();
        //是否正在加载
        public boolean loading;

        /**
         * Empty or null lists are ignored, so a missing seed list from the event tracker adds
         * nothing.
         */
        public synchronized void addItems(List<SearchGroup.SearchItemBase> items) {
            if (ListUtils.isEmpty(items)) {
                return;
            }
            this.items.addAll(items);
        }

        /**
         * Merges the first section's items into the set and stores the full sorted list in the
         * same PackMap under key_sorted_beans. It then sends that map to the fragment's handler as
         * message 10001, with the status code in arg1.
         */
        public final void handleResult(int statusCode, PackMap data) {
            Handler handler = getHandler();
            Message m = handler
                    .obtainMessage(10001, data);
            SearchGroup searchResult = (SearchGroup) data
                    .get("com.qq.qcloud.extra.RESULT");
            // The message is sent even for empty or missing results, and handleMsg then leaves the
            // adapter untouched.
            if (searchResult != null && !searchResult.isEmpty()) {
                SearchGroup.SearchSection section = searchResult.getItemAt(0);
                List<SearchGroup.SearchItemBase> loadResult = section.getSectionItems();
                addItems(loadResult);
                data.put("key_sorted_beans", getSortedItems());
            }
            m.arg1 = statusCode;
            handler.sendMessage(m);
        }

        /**
         * Returns a new sorted copy on every call, so the adapter never holds the live set. An
         * empty set yields an empty list, never null.
         */
        public synchronized List<SearchGroup.SearchItemBase> getSortedItems() {
            List<SearchGroup.SearchItemBase> sortedList = new LinkedList<SearchGroup.SearchItemBase>();

            if (ListUtils.isEmpty(items)) {
                return sortedList;
            }

            Iterator<SearchGroup.SearchItemBase> iter = items.iterator();
            sortedList.addAll(items);
            Collections.sort(sortedList, getComparator());
            return sortedList;
        }

        /**
         * Finds items whose key equals shareLinkInfo.name. An item is removed if shareLinkInfo.url
         * is empty or no longer contains oldPrefix, ignoring case. Otherwise it takes
         * shareLinkInfo.url as its name, takes expiry as its modifyTime when expiry is positive,
         * and is rebound to highlight oldPrefix.
         */
        public final void renameItem(ShareLinkInfo shareLinkInfo, String oldPrefix) {
            boolean shouldUpdateView = false;

            synchronized (this) {
                Iterator<SearchGroup.SearchItemBase> iter = items.iterator();
                while (iter.hasNext()) {
                    SearchGroup.SearchItemBase searchItem = iter.next();
                    Object data = searchItem.getItem();
                    if (data instanceof ListItems.CommonItem) {
                        ListItems.CommonItem item = (ListItems.CommonItem) data;
                        if (!item.getKey().equals(shareLinkInfo.name)) {
                            continue;
                        }

                        String shareLink = shareLinkInfo.url;
                        // Example: with oldPrefix "abc", a url of "xABCy" still matches after
                        // lowercasing and the item is kept. A url of "xyz" makes the item leave
                        // the results.
                        if (TextUtils.isEmpty(shareLink)
                                || !shareLink.toLowerCase().contains(oldPrefix.toLowerCase())) {
                            // 重命名后不再包含关键字，从结果中移除
                            iter.remove();
                        } else {
                            item.setName(shareLinkInfo.url);
                            if (shareLinkInfo.expiry > 0) {
                                item.modifyTime = shareLinkInfo.expiry;
                            }
                            searchItem.setItem(item);
                            searchItem.setSource(item);
                            searchItem.bind(oldPrefix, null, null);
                        }
                        shouldUpdateView = true;
                    }
                }
            }

            // The repost happens outside the synchronized block, and getSortedItems takes the lock
            // again on its own; nothing is posted when no item matched.
            if (shouldUpdateView) {
                postItemsUpdated();
            }
        }

        public final void renameInBackground(final ShareLinkInfo shareLinkInfo, final String oldPrefix) {
            // renameItem walks and changes the set, so it runs through AsyncJob's doInBackground
            // rather than in the event callback.
            AsyncJob.execute(new AsyncJob<Void>() {
                @Override
                public Void doInBackground(TaskRunner.TaskContext context) {
                    renameItem(shareLinkInfo, oldPrefix);
                    return null;
                }
            });
        }

        public final void postItemsUpdated() {
            // Skips posting when the fragment is inactive. Otherwise the freshly sorted list is
            // sent as MSG_SORT_RESULT for handleMsg to apply.
            if (!isActive()) {
                return;
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("key_sorted_beans", getSortedItems());
            getHandler()
                    .obtainMessage(
                            FileSearchResultFragment.MSG_SORT_RESULT, data)
                    .sendToTarget();
        }

        public void loadPages(String searchKey) {
            // The flag is checked and set under the lock, so repeated last-row callbacks while a
            // request is outstanding do not queue duplicate searches.
            synchronized (this) {
                if (loading) {
                    return;
                }
                loading = true;
            }

            // 首次加载时额外发起一次请求
            if (needFirstPage) {
                // Cleared before enqueueing, so only the first loadPages call ever sends this
                // extra request.
                needFirstPage = false;
                searchManager.enqueueFileSearchWithLoad(searchKey,
                        entrance, true, true,
                        resultType, searchVersion,
                        new WeakResultCallback<ResultLoader>(this) {
                            @Override
                            public void onReceiveResult(ResultLoader caller, int statusCode,
                                                        PackMap data) {
                                // The result is merged through the caller that the callback passes
                                // in, and only then is loading cleared so the next scroll can
                                // request again.
                                caller.handleResult(statusCode, data);
                                synchronized (ResultLoader.this) {
                                    loading = false;
                                }
                            }
                        });
            }
            // Sent on every load, including the first one, so the first call queues two requests.
            // Each of them clears loading when its result arrives.
            searchManager.enqueueFileSearchWithLoad(searchKey,
                    entrance, false, true,
                    resultType, searchVersion,
                    new WeakResultCallback<ResultLoader>(this) {
                        @Override
                        public void onReceiveResult(ResultLoader caller, int statusCode,
                                                    PackMap data) {
                            caller.handleResult(statusCode, data);
                            synchronized (ResultLoader.this) {
                                loading = false;
                            }
                        }
                    });
        }
    }
}
