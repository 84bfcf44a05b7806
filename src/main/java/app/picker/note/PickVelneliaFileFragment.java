/*
 * Lets the user pick one file by browsing folders one level at a time, then reports the choice to
 * the hosting picker activity. pathStack holds the folder chain with the root at index 0.
 * reloadList rebuilds the list for the top entry by swapping in a fresh data source. That source's
 * LoadListener posts message 103, which handleMsg turns into adapter rows. Pull-to-refresh and
 * entering a folder call confirmSelection to request a sync, and its outcome returns through
 * MessageCallback and message 102 as messages 100, 101 or 102 on the same handler.
 */
package app.picker.note;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.BaseMetaDataSource;
import com.qq.qcloud.meta.datasource.DiskNameSortDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource2;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.wxpicker.WXPickerActivity;
import com.qq.qcloud.wxpicker.WXPickerFrameWorkActivity;

import app.data.SyncCallback;
import app.datachange.NameComparator;
import app.datachange.TimeComparator;
import app.dialog.TypeCodeUtil;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.team3.RootPathConfig;
import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/** Fragment that allows the user to pick files.
 */
public class PickVelneliaFileFragment extends BaseFragment implements AdapterView.OnItemClickListener, PickerListener {
    private static final String LOG_TAG = "PickVelneliaFileFragment";

    public PullToRefreshListView listView;
    public FolderListAdapter adapter;
    /**
     * Ids that ItemFilter hides from every loaded list; onCreate replaces it with a fresh empty
     * list.
     */
    public List<Long> selectedIds = new ArrayList<Long>();

    /**
     * The code reads each entry's size as the folder id, hash as its key, path as its display
     * name, and type as the first visible row saved when that folder was left.
     */
    public final Stack<ItemIdentity> pathStack = new Stack<ItemIdentity>();
    public BaseDataSource.DataSourceListener<ListItems.CommonItem> loadListener;
    public BaseDataSource.DataFilter<ListItems.CommonItem> itemFilter;
    public TextView pathView;
    public TextView emptyView;
    /**
     * Disk style from preferences; when TypeCodeUtil.isSpecialType accepts it, unshared folders
     * are listed by time instead of by name.
     */
    public int pickMode;
    /**
     * Row to restore on the next first fill of the list, or -1 to start at the first item.
     */
    public int scrollPosition = -1;
    /**
     * Id of the root folder, set by loadPathStack; isAtRoot compares the top entry against it.
     */
    public long ownerUin;
    /**
     * -1 means no folder has been chosen yet, so loadPathStack builds the chain for the root.
     */
    public long currentDirId = -1L;

    /**
     * Source feeding the adapter now; it starts as one of the two sources built by
     * setupDataSources and is replaced on each reloadList.
     */
    public BaseMetaDataSource<? extends Object> currentSource;
    public BaseMetaDataSource<TimeComparator> plainDataSource;
    public BaseMetaDataSource<NameComparator> filterDataSource;
    public SyncCallback<String> messageCallback;
    
    public final void initView(View view) {
        pathView = (TextView) view.findViewById(R.id.show_path);
        pathView.setText("");
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        emptyView.setText(R.string.no_file);
        listView = (PullToRefreshListView) view.findViewById(R.id.folder_view);
        listView.getRefreshableView().setDividerHeight(0);

        listView.setEmptyView(emptyView, false);
        adapter = new FolderListAdapter(getApp());
        adapter.setSelectMode(true);
        listView.setShowIndicator(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh forces a sync of the current folder; the indicator is stopped
                // later by message 101 or 102 or by onLoadEnd2.
                confirmSelection(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Each scroll event asks the current source to try loading; the null check covers
                // scrolls before setupDataSources has set a source.
                if (getCurrentSource() != null) {
                    getCurrentSource().tryLoad();
                }
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pickMode = PreferenceUtil.getDiskStyle();
        // Kept if already set, so a repeated call reuses the same listener and filter.
        if (loadListener == null) {
            loadListener = createLoadListener();
        }
        if (itemFilter == null) {
            itemFilter = new ItemFilter(this);
        }
        // DbJob calls loadPathStack with currentDirId and passes the stack it returns to
        // handleResult.
        new DbJob<Long, Stack<ItemIdentity>>(currentDirId, getHandler()){
            @Override
            public Stack<ItemIdentity> loadData(Long dirIdParam) {
                return loadPathStack(dirIdParam);
            }
            @Override
            public void handleResult(Stack<ItemIdentity> results) {
                pathStack.clear();
                // Popping each entry reverses the order: the last element getParentChain returned
                // ends at index 0, and its first element ends on top as the folder shown.
                while(!results.empty()) {
                    ItemIdentity item = results.pop();
                    pathStack.push(item);
                }
                // An empty chain only logs an error and sets up no source, so the list stays
                // empty.
                if (pathStack.empty()) {
                    LogUtils.logError(LOG_TAG, "Get path failed!");
                } else {
                    currentDirId = (pathStack.peek()).size;
                    // setupDataSources must run before reloadList, which detaches
                    // getCurrentSource() and so needs currentSource already set.
                    setupDataSources(pathStack.peek());
                    reloadList();
                }
            }
        }.execute();

    }

    public final Stack<ItemIdentity> loadPathStack(long dirIdParam) {
        // The current account id selects the root; the ownerUin field is then set from the root
        // folder's id, not from this local value.
        long ownerUin = VelneliaApplication.getInstance().getCurrentUin();
        
        //查询owner
        CloudNode root = INodeFactory.getInstance(getApp()).loadRootChildDir(ownerUin);
        this.ownerUin = root.getId();
        
        // The root label is the team name in team mode, else the root_path string, the same choice
        // buildPathText makes for its first segment.
        ItemIdentity rootItentity = new ItemIdentity(
                VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() : (getString(R.string.root_path)),
                root.getId(), root.getCloudKey(), -1);
        
        // -1 means no folder was chosen, so the chain is built for the root itself.
        if(dirIdParam == -1) {
            dirIdParam = root.getId();
        }
        Collection<ItemIdentity> collection = MetaItemQuery.getParentChain(dirIdParam, rootItentity);
        Stack<ItemIdentity> results = new Stack<ItemIdentity>();
        results.addAll(collection);
        return results;
    }

    /**
     * Forwards sync results to the fragment's handler, held weakly so a pending sync does not keep
     * it reachable. A result is forwarded only when returnValue is Boolean true, and a non-Boolean
     * value throws ClassCastException.
     */
    public static class MessageCallback extends SyncCallback<String> {
        public WeakReference<Handler> handlerRef;

        public MessageCallback(Handler handler) {
            this.handlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void onError(String key, Object returnValue, int errorCode, String errorMsg) {
            Handler h = handlerRef.get();
            if (h != null && returnValue != null) {
                if ((Boolean) returnValue) {
                    // Message 101 carries the error code in arg1 and the text in obj for
                    // handleMsg.
                    h.obtainMessage(101, errorCode, 0, errorMsg).sendToTarget();
                }
            }
        }

        @Override
        public void onSuccess(String key, Object returnValue) {
            Handler h = handlerRef.get();
            if (h != null && returnValue != null) {
                if ((Boolean) returnValue) {
                    // Message 100 reaches handleMsg 1500 ms later and sets the list to refreshing.
                    h.sendEmptyMessageDelayed(100, 1500);
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIds = new ArrayList<Long>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wx_pick_file, null);
        initView(view);
        return view;
    }

    /**
     * Rejects any item whose id is in the fragment's selectedIds, whatever the base filter says;
     * once the fragment is gone it falls back to the base result. Example: with selectedIds
     * holding 42, the item with id 42 is hidden.
     */
    public class ItemFilter extends BaseDataSource.DataFilter<ListItems.CommonItem> {
        public WeakReference<PickVelneliaFileFragment> fragmentRef;

        public ItemFilter(PickVelneliaFileFragment fragment) {
            this.fragmentRef = new WeakReference<PickVelneliaFileFragment>(fragment);
        }

        @Override
        public boolean accept(ListItems.CommonItem item) {
            boolean result = super.accept(item);
            PickVelneliaFileFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.selectedIds.contains(Long.valueOf(item.id))) {
                    return false;
                }
            }
            return result;
        }
    }

    /**
     * Bridges data source callbacks to the fragment through a weak reference, acting only while
     * the fragment is added and neither detached nor removing.
     */
    public static class LoadListener implements GridDataSource.GridChangeListener<ListItems.CommonItem> {
        public LoadListener(PickVelneliaFileFragment fragment) {
            this.fragmentRef = new WeakReference<PickVelneliaFileFragment>(fragment);
        }

        @Override
        public void onItemsChanged(List<ListItems.CommonItem> removed, List<ListItems.CommonItem> added) {

        }

        @Override
        public void onDataChanged(List<ListItems.CommonItem> files, List<ListItems.CommonItem> dirs,
                List<GridDataSource.GridEntry<ListItems.CommonItem>> grid) {
            PickVelneliaFileFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                // Both lists go as one array in message 103, so handleMsg reads files at index 0
                // and dirs at index 1.
                fragment.sendMessage(103, new List[] { files, dirs });
            }
        }

        public WeakReference<PickVelneliaFileFragment> fragmentRef;

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadEnd2() {
            // The refresh indicator is a view, so it is stopped on the UI thread.
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PickVelneliaFileFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                        fragment.listView.onRefreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, cast to int, is what onItemSelected uses as the adapter index.
        onItemSelected((int) id);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Inside a folder, the key moves up one level and consumes the event; at the root false
        // lets the caller handle it.
        if (!isAtRoot()) {
            popDirectory();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleBack2() {
        // Same rule as onKeyUp, applied to the back action.
        if (!isAtRoot()) {
            popDirectory();
            return true;
        }
        return false;
    }

    public final void pushDirectory(ListItems.CommonItem item) {
        ItemIdentity old = pathStack.peek();
        // The first visible row is saved on the folder being left, so reloadList restores it when
        // popDirectory returns there.
        int firstVisibleItemPosition = listView.getRefreshableView().getFirstVisiblePosition();
        old.type = firstVisibleItemPosition;
        ItemIdentity newItem = new ItemIdentity(item.getName(), item.id, item.getCloudKey(), -1);
        // Only DirItem sources carry the shared flag, which decides name or time sorting in
        // reloadList.
        if (item instanceof ListItems.DirItem) {
            newItem.shared = ((ListItems.DirItem) item).isShared();
        }
        pathStack.push(newItem);
        reloadList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The source is detached on pause. onResume reattaches it.
        if (getCurrentSource() != null) {
            getCurrentSource().detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the listener detached in onPause and asks for a load; before a source exists
        // nothing happens.
        if (currentSource != null) {
            currentSource.attach(loadListener);
            currentSource.tryLoad();
        }
    }

    public final BaseDataSource.DataSourceListener<ListItems.CommonItem> createLoadListener() {
        return new LoadListener(this);
    }

    /**
     * 同步当前目录
     * 
     * @param forceSync
     *            是否是立即同步
     */
    public final void confirmSelection(Boolean forceSync) {
        // Without network, message 102 arrives 1500 ms later and only stops the refresh indicator.
        boolean hasNetwork = checkAndShowNetworkStatus(forceSync);
        if (!hasNetwork) {
            getHandler().sendEmptyMessageDelayed(102, 1500);
        } else {
            String dir = getCurrentDirKey();
            
            // 先检查当前用户所在的目录是否已经被删除了
            VelneliaApplication app = VelneliaApplication.getInstance();
            INodeFactory factory = INodeFactory.getInstance(app);
            
            // A folder that no longer exists locally ends the call here with just a log entry, and
            // no message is sent.
            if (factory.loadById(app.getCurrentUin(), getCurrentDirId()) == null) {
                LogUtils.logError(LOG_TAG, "dir is deleted! dir key=" + dir);
                return;
            }
            
            // A non-forced call, made on entering a folder, syncs only when the local store
            // reports the key as due; otherwise the indicator is stopped as above.
            if (!forceSync && !VelneliaApplication.getInstance().getLocalStore().shouldUpdateKey(1, dir)) {
                getHandler().sendEmptyMessageDelayed(102, 1500);
            } else {
                // Sync index 1 is used here and in both local store calls; results come back
                // through getMessageCallback as messages 100 or 101, and only a forced sync marks
                // the key updated.
                getApp().getSyncService().requestWithIndex(1, dir, forceSync,
                        getMessageCallback(), 0);
                if (forceSync) {
                    VelneliaApplication.getInstance().getLocalStore().markUpdated(1, dir);
                }
            }
        }
    }
    
    public long getCurrentDirId() {
        // confirmSelection uses this id to check that the folder still exists; an empty stack
        // gives 0.
        if (pathStack.size() > 0) {
            return pathStack.peek().size;
        }
        return 0;
    }

    public String getCurrentDirKey() {
        if (pathStack.size() > 0) {
            return pathStack.peek().hash;
        }
        return "";
    }

    /**
     * Joins the root label with each deeper entry's path. Example: a stack of root, Docs, Notes
     * gives the root label, then /Docs/Notes. Index 0 is skipped because its label is rebuilt
     * here.
     */
    public final String buildPathText() {
        StringBuilder sb = new StringBuilder();
        sb.append(VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() : getResources().getString(R.string.root_path));
        for (int i = 1; i < pathStack.size(); ++i) {
            sb.append("/");
            sb.append(pathStack.get(i).path);
        }
        return sb.toString();
    }

    public final BaseDataSource getCurrentSource() {
        return currentSource;
    }

    public final SyncCallback<String> getMessageCallback() {
        // Created once and reused, so every sync request reports to the same handler.
        if (messageCallback == null) {
            messageCallback = new MessageCallback(getHandler());
        }
        return messageCallback;
    }

    public final void reloadList() {
        // The adapter is emptied first, so when rows arrive as message 103 handleMsg sees a count
        // of 0 and applies the saved scrollPosition; the empty view stays hidden until then.
        adapter.clearSelection();
        updateHeader();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        ItemIdentity i = pathStack.peek();
        currentDirId = i.size;
        scrollPosition = i.type;
        // The old source is detached before the new one is attached, so only the new source's
        // listener posts rows.
        getCurrentSource().detach();
        BaseMetaDataSource<? extends Object> newSource;
        // Shared folders and non-special pick modes list by name, others by time, the same rule as
        // setupDataSources. Example: a shared folder is name-sorted even when pickMode is special.
        if (i.shared || !TypeCodeUtil.isSpecialType(pickMode)) {
            ((DiskNameSortDataSource) filterDataSource).setDescending(!i.shared);
            BaseMetaDataSource<NameComparator> dataSource = new DiskNameSortDataSource(getApp(), getUin(), i.hash);
            newSource = dataSource;
        } else {
            
            BaseMetaDataSource<TimeComparator> dataSource = new DiskTimeSortDataSource2(getApp(), getUin(), i.hash);
            newSource = dataSource;
        }
        newSource.addCategoryKey(Category.CategoryKey.NOTE.getKey());
        // A fresh listener per source, stored in loadListener so onResume reattaches the current
        // one.
        loadListener = createLoadListener();
        newSource.setFilter(itemFilter);
        newSource.attach(loadListener);
        newSource.tryLoad();
        currentSource = newSource;
    }

    /**
     * Builds a name-sorted and a time-sorted source for the given folder and makes one current
     * with the shared filter and listener attached. Name order is descending unless the folder is
     * shared. onActivityCreated calls it once, after the chain loads.
     */
    public final void setupDataSources(ItemIdentity item) {
        DiskNameSortDataSource nameDataSource = new DiskNameSortDataSource(getApp(), getUin(), item.hash);
        filterDataSource = nameDataSource;
        nameDataSource.setDescending(!item.shared);
        plainDataSource = new DiskTimeSortDataSource2(getApp(), getUin(), item.hash);
        if ((TypeCodeUtil.isSpecialType(pickMode)) && !item.shared) {
            currentSource = plainDataSource;
        } else {
            currentSource = filterDataSource;
        }
        currentSource.setFilter(itemFilter);
        currentSource.attach(loadListener);
    }

    public final void updateHeader() {
        if (isAtRoot()) {
            setRootLeftButton();
        } else {
            // The activity must be a WXPickerActivity; inside a folder the left button reads
            // back_text, while at the root setRootLeftButton uses back_to_weixin.
            WXPickerActivity activity = (WXPickerActivity) getActivity();
            activity.setLeftBtnText(getString(R.string.back_text));
        }
        pathView.setText(buildPathText());
    }

    public void setRootLeftButton() {
        WXPickerActivity activity = (WXPickerActivity) getActivity();
        activity.setLeftBtnText(getString(R.string.back_to_weixin));
    }

    /**
     * True for an empty stack, a null top, or a top whose id equals ownerUin; any deeper folder
     * gives false.
     */
    public final boolean isAtRoot() {
        boolean result = false;
        if (pathStack.isEmpty()) {
            result = true;
        } else {
            ItemIdentity top = pathStack.peek();
            if (top == null) {
                return true;
            }
            result = top.size == ownerUin;
        }
        return result;
    }

    /**
     * 微信返回, 路径返回
     * 
     */
    public final void popDirectory() {
        // Callers check isAtRoot first; popping the root would leave an empty stack, and
        // reloadList's peek would then throw EmptyStackException.
        pathStack.pop();
        reloadList();
    }

    public final void onItemSelected(int position) {
        ListItems.CommonItem item = adapter.getItem(position);
        // Type 7 marks a folder: opening it pushes it onto the stack and asks for a non-forced
        // sync.
        if (item.type == 7) {
            // 目录项
            currentDirId = item.id;
            pushDirectory(item);
            confirmSelection(false);
        } else {
            if (item.isDisabled()) {
                return;
            }
            // At most one item stays selected: tapping the selected item clears it, and tapping
            // another replaces the selection.
            if (adapter.isSelected(adapter.getItemKey(item))) {
                adapter.toggleSelection(position);
            } else {
                adapter.clearSelection(); //微信只能选择一个
                adapter.toggleSelection(position);
            }
            adapter.notifyDataSetChanged();
            notifyPickerChanged();
        }
    }

    @Override
    public void refreshItems() {
        adapter.clearSelection();
        //之前的选择要取消选择
        adapter.notifyDataSetChanged();
        notifyPickerChanged();
    }

    @Override
    public List<Long> getSelectedIds() {
        // Duplicate ids collapse in the set; a null set yields an empty list.
        Set<Long> set = ListItemUtils.collectIdSet(adapter.getSelectedItems());
        return set != null ? new ArrayList<Long>(set) : new ArrayList<Long>(0);
    }

    public void notifyPickerChanged() {
        // The OK button shows the selected count; nothing happens once the fragment has no
        // activity.
        WXPickerFrameWorkActivity activity = (WXPickerFrameWorkActivity) getActivity();
        if (activity != null) {
            activity.updateOkButton(adapter.getSelectedCount());
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                reloadList();
                break;
            case 103:
                if (isAdded() && !isDetached() && !isRemoving()) {
                    List<ListItems.CommonItem> files = ((List<ListItems.CommonItem>[]) msg.obj)[0];
                    List<ListItems.CommonItem> dirs = ((List<ListItems.CommonItem>[]) msg.obj)[1];
                    // A count of 0 before setData means reloadList just cleared the list, so
                    // scrolling happens only on that first fill. Example: returning to a folder
                    // left at row 12 selects row 12 once, then scrollPosition goes back to -1.
                    int count = adapter.getCount();
                    adapter.setData(files, dirs);
                    updateEmptyView();
                    if (count == 0) {
                        if (scrollPosition != -1) {
                            listView.getRefreshableView().setSelection(scrollPosition);
                            scrollPosition = -1;
                        } else {
                            // With no saved row, the list jumps to the first item after its header
                            // views.
                            listView.getRefreshableView().setSelection(listView.getRefreshableView().getHeaderViewsCount());
                        }
                    }
                }
                break;
            case 100:
                listView.setRefreshing();
                break;
            case 101:
                listView.onRefreshComplete();
                if (!showCommonErrorCodeTips(msg.arg1)) {
                    showBubble((String) msg.obj);
                }
                break;
            case 102:
                listView.onRefreshComplete();
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    public final void updateEmptyView() {
        // Runs after each fill from message 103.
        if (emptyView == null) {
            return;
        }
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
