/*
 * Lets the user browse cloud-disk folders and pick files, then either requests a share link for
 * them or returns them as CloudItems, depending on the request type in the launching Intent. A
 * ViewSnapshotManager folder stack records the path: openDirectory pushes a folder, navigateUp
 * pops one, and each refreshDirectory swaps in a new DiskTimeSortDataSource2 for the folder on
 * top. Data-source and share-link callbacks hold the activity weakly and post messages, which
 * handleMsg turns into list, footer and result updates. Building the views requires initFromIntent
 * to have left a non-empty stack, and onCreate checks this first.
 */
package com.qq.qcloud.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.UserStickyAdapter;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.ViewSnapshotManager;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.BaseMetaDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource2;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.picker.agent.CloudItem;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.data.DirDBHelper;
import app.datachange.TimeComparator;
import app.filegrid.ItemIdentity;
import app.filegrid.ListAdapter2;
import app.provider.UserActivityTracker;
import app.res.ReportHolder;

import task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 公共文件选择器
 */

public class PickFileActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "PickFileActivity";

    /**
     * Message codes for handleMsg. DirDataListener sends MSG_ON_DATA_LOADED and MSG_REFRESH_DATA,
     * and ShareLinkCallbackImpl sends the two share-link codes.
     */
    private static final int MSG_REFRESH_DATA = 841;
    private static final int MSG_REFRESH_DIR_KEY = 842;
    private static final int MSG_REFRESH_NET_TIP = 843;
    private static final int MSG_REFRESH_ERROR_MSG = 844;
    private static final int MSG_ON_DATA_LOADED = 845;

    private static final int MSG_ON_SHARE_LINK_SUCC = 846;
    private static final int MSG_ON_SHARE_LINK_FAIL = 847;

    /**
     * Extra keys that initFromIntent reads for the back-button text and the title.
     */
    private static final String KEY_FROM = "key_from";
    private static final String KEY_TITLE = "key_title";


    /**
     * Replaced on every refreshDirectory: the old source is detached, and the one
     * dataSourceListener is attached to each new source.
     */
    public BaseMetaDataSource<TimeComparator> dataSource;
    public BaseDataSource.DataSourceListener<ListItems.CommonItem> dataSourceListener;
    public PullToRefreshListView listView;

    /**
     * After setupViews this is the same object as listAdapter. Data and fast-scroll calls go
     * through dirAdapter; selection and count calls go through listAdapter.
     */
    public UserStickyAdapter dirAdapter;
    public ListAdapter2<ListItems.CommonItem> listAdapter;

    public View footerView;
    public TextView dirInfoText;
    public TextView uploadText;
    public ViewStub emptyStub;
    public View emptyView;
    /**
     * The top entry of its folder stack is the folder on screen; initDiskRoot puts the disk root
     * on an empty stack.
     */
    public ViewSnapshotManager dirNavigator;

    public String currentDirName = "";
    public String title = "";   //action bar 标题
    public String fromTitle;    //返回键文字

    /**
     * 501 requests a share link for the selection and 502 returns the selection as CloudItems;
     * onClick does nothing for any other value.
     */
    public int requestType;

    public boolean unusedFlag = false;
    /**
     * When false, back pops one folder instead of finishing; setCurrentDirName also reads it to
     * choose the title.
     */
    public boolean atRoot = true;
    public boolean showTitle = true;
    public boolean itemClickDisabled = false;
    /**
     * Set by the scroll listener; onScroll changes the fast-scrolling state only while this is
     * true.
     */
    public boolean isFlinging;
    public boolean selectionMode = false;

    public ShareLinkService shareLinkService;

    public List<ListItems.CommonItem> getSelectedItems() {
        return listAdapter == null ? null : listAdapter.getSelectedItems();
    }

    /**
     * Holds the activity through a WeakReference so a pending link request does not keep it
     * reachable. Results are forwarded as messages, and dropped once the activity has been
     * collected.
     */
    public static class ShareLinkCallbackImpl implements ShareLinkService.GetLinkCallback {
        public WeakReference<PickFileActivity> activityRef;

        public ShareLinkCallbackImpl(PickFileActivity activity) {
            activityRef = new WeakReference<PickFileActivity>(activity);
        }

        @Override
        public void onGetLinkFailed(int errCode, String errText) {
            Logger2.logDebug(TAG, "onGetShareLinkFail: " + errText);
            PickFileActivity activity = activityRef.get();
            if (null != activity) {
                activity.sendMessage(MSG_ON_SHARE_LINK_FAIL, errText);
            }
        }

        @Override
        public void onFileLinkReady(int errCode, String shortLinkUrl, String longUrl) {
            Logger2.logDebug(TAG, "shortLinkUrl: " + shortLinkUrl);
            PickFileActivity activity = activityRef.get();
            if (null != activity) {
                activity.sendMessage(MSG_ON_SHARE_LINK_SUCC, shortLinkUrl);
            }
        }

        /**
         * Ignored: only file-link results reach the activity.
         */
        @Override
        public void onDirLinkReady(int errCode, String errText, String url) {
        }
    }

    /**
     * Turns data-source callbacks into messages for the activity; only onDataChanged and
     * onLoadEnd2 forward anything.
     */
    public static class DirDataListener implements GridDataSource.GridChangeListener<ListItems.CommonItem> {

        public WeakReference<PickFileActivity> activityRef;

        public DirDataListener(PickFileActivity activity) {
            activityRef = new WeakReference<PickFileActivity>(activity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onDataChanged(List<ListItems.CommonItem> adds, List<ListItems.CommonItem> dirs,
                                  List<GridDataSource.GridEntry<ListItems.CommonItem>> moves) {
            PickFileActivity activity = activityRef.get();
            if (null != activity) {
                // The lists are packed in the order adds, dirs, moves; handleMsg reads index 0 as
                // items and index 1 as dirs, and never reads moves.
                List[] result = {adds, dirs, moves};
                activity.sendMessage(MSG_ON_DATA_LOADED, result);
            }
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onItemsChanged(List<ListItems.CommonItem> add, List<ListItems.CommonItem> del) {
        }

        @Override
        public void onLoadEnd2() {
            PickFileActivity activity = activityRef.get();
            if (null != activity) {
                // The end of a load becomes MSG_REFRESH_DATA, which marks the top folder as loaded
                // and updates the footer and the empty view.
                activity.sendMessage(MSG_REFRESH_DATA, null);
            }
        }
    }

    /**
     * A missing extras bundle calls finish(), but the method keeps going; a failed root
     * initialisation calls finish() and returns, leaving the folder stack empty.
     */
    public final void initFromIntent() {
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null) {
            // getInt gives 0 when the key is absent, which matches neither 501 nor 502, so the
            // upload button would then do nothing.
            requestType = extras.getInt("agent_request_type");
            title = extras.getString(KEY_TITLE);
            fromTitle = extras.getString(KEY_FROM);
        } else {
            finish();
        }

        dirNavigator = new ViewSnapshotManager();
        if (dirNavigator.getFolderStack().isEmpty()) {
            if (!dirNavigator.initDiskRoot()) {    // 初始化顶底云盘根目录
                finish();
                return;
            }
        }
        Stack<ItemIdentity> shotStack = dirNavigator.getFolderStack();
        // The stack has an entry here, since a failed initDiskRoot returns above.
        ItemIdentity thisDir = shotStack.peek();

        //初始化数据加载
        dataSourceListener = new DirDataListener(this);
        // Built for the root folder's key; setupViews later calls refreshDirectory, which detaches
        // this source and builds a new one for the same top folder.
        dataSource = new DiskTimeSortDataSource2(getApp(), getUin(), thisDir.key);
        dataSource.attach(dataSourceListener);


        // Used only by createShareLink when the request type is 501.
        shareLinkService =ReportHolder.getReport().getService(ShareLinkService.class);
    }

    /**
     * Wires the click, long-click, scroll and near-end listeners; onDestroy clears this same set.
     */
    public final void setupListListeners(PullToRefreshListView refreshView) {
        refreshView.setOnItemClickListener(this);
        ((AdapterView) refreshView.getRefreshableView()).setOnItemLongClickListener(this);
        /** 监听listview的滚动 **/
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Screen height, fetched on first use and then cached; -1 means it has not been
            // fetched yet.
            private int cachedOffset = -1;

            private int getScrollOffset(View view) {
                if (cachedOffset < 0) {
                    cachedOffset = UIHelper2.getScreenHeight(view.getContext());
                }
                return cachedOffset;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Fast-scrolling mode is switched off only when scrolling stops, not when
                        // a fling turns into a touch scroll.
                        isFlinging = false;
                        dirAdapter.setFastScrolling(false);
                        break;

                    case SCROLL_STATE_FLING:
                        // fling
                        isFlinging = true;
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL:
                        // touch scroll
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (isFlinging) {
                    // While flinging, the adapter follows whatever DeviceUtils.isScrolledPast
                    // reports for an offset of one screen height, checked on every scroll
                    // callback.
                    boolean removeButton = DeviceUtils.isScrolledPast(view, getScrollOffset(view));
                    dirAdapter.setFastScrolling(removeButton);
                }
            }
        });
        // The near-end listener fires once 75% of the list has been reached, and tryLoad then asks
        // for more items.
        refreshView.setLastItemVisibleRate(0.75f);
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Goes through getCurrentDataSource so that the source made by the latest
                // refreshDirectory is used, not the one current when the listener was set.
                BaseDataSource<ListItems.CommonItem, ? extends Object> dataSource = getCurrentDataSource();
                if (null != dataSource) {
                    dataSource.tryLoad();
                }
            }
        });
    }

    /**
     * Must run after initFromIntent, because it uses fromTitle and dirNavigator, and
     * refreshDirectory peeks the folder stack.
     */
    public final void setupViews() {
        setContentView(R.layout.activity_picker_pick_file_agent);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);

        // 设置适配器
        dirAdapter = new UserStickyAdapter(getApp());
        listAdapter = dirAdapter;
        listView.setAdapter(dirAdapter);
        listView.getRefreshableView().setDividerHeight(0);

        setupListListeners(listView);

        emptyStub = (ViewStub) findViewById(R.id.list_empty_stub);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and added as a list footer; updateFooterText shows or hides
        // it.
        footerView = inflater.inflate(R.layout.widget_disk_list_footer_view, null, false);
        dirInfoText = (TextView) footerView.findViewById(R.id.disk_dir_info);
        listView.getRefreshableView().addFooterView(footerView);

        if (!TextUtils.isEmpty(fromTitle)) {
            setLeftBtnText(fromTitle);
        }

        uploadText = (TextView) findViewById(R.id.upload_to_dir_text);
        uploadText.setOnClickListener(this);
        // Stays disabled until updateSelectionTitle sees at least one selected item.
        uploadText.setEnabled(false);

        // Starts the first load and then turns on selection mode, so taps select files from the
        // start.
        refreshDirectory();
        enterSelectionMode();
    }

    /**
     * update directory indicator on opening different dir
     */
    public final void refreshDirectory() {
        ViewSnapshotManager viewNavi = dirNavigator;
        ItemIdentity currentDir = viewNavi.getFolderStack().peek();
        // The current directory counts as root when the stack top equals what getCurrentFolder
        // returns; navigateUp uses the same test.
        ItemIdentity parentDir = viewNavi.getCurrentFolder();

        // determine the current whether the current directory is the top category
        boolean newAtRoot = currentDir.equals(parentDir);

        // atRoot has to be updated before setCurrentDirName runs below, because that method reads
        // it to choose between the root title and the folder name.
        if (newAtRoot != this.atRoot) {
            this.atRoot = newAtRoot;
        }

        // update topbar text display
        setCurrentDirName(currentDir.name);

        // reload the data source for the current dir
        if (null != dataSource) {
            // Detaching before replacing stops the old source from feeding the shared listener
            // alongside the new one.
            dataSource.detach();
        }
        dataSource = new DiskTimeSortDataSource2(getApp(), getUin(), currentDir.key);
        dataSource.attach(dataSourceListener);
        dataSource.tryLoad();
    }

    public final void inflateEmptyView() {
        // A ViewStub can be inflated only once; emptyView being non-null records that this has
        // already happened.
        if (null == emptyView) {
            View emptyRoot = (RelativeLayout) emptyStub.inflate();
            emptyView = emptyRoot.findViewById(R.id.list_empty);
            ImageView box = (ImageView) emptyRoot.findViewById(R.id.list_empty_pic);
            UIHelper2.setImageResourceSafely(box, R.drawable.img_blank_1all);
            listView.setEmptyView(emptyView, false, false);
        }
    }

    /**
     * 文件选择器的数据加载
     */
    public final void onDataLoaded(List<ListItems.CommonItem> add, List<ListItems.CommonItem> dirs) {
        // Messages can still arrive after finish(), so a finishing activity ignores them.
        if (isFinishing()) {
            return;
        }

        // Drops results that belong to another folder: if the first added item's parent key
        // differs from the top folder's key, the list is cleared instead. For example, items from
        // folder A that arrive after the user opened B carry A's key and are discarded. Only the
        // first item is checked.
        if (add.size() > 0) {
            ListItems.CommonItem thisItem = add.get(0);
            if (thisItem != null && thisItem.getParentKey() != null
                && !thisItem.getParentKey().equals(getCurrentDirKey())) {
                listAdapter.clearItems();
                return;
            }
        }
        dirAdapter.setData(add, dirs);
        dirAdapter.notifyDataSetChanged();
    }

    /**
     * 设置当前的路径
     */
    public final void setCurrentDirName(String dir) {
        currentDirName = dir;
        // At root it shows the fixed disk title and the caller's back text; inside a folder it
        // shows the folder name and clears the back text.
        if (atRoot) {
            // title bar
            setTitleText(this.getString(R.string.disk_titlebar_dir));
            if (!TextUtils.isEmpty(fromTitle)) {
                setLeftBtnText(fromTitle);
            }
        } else {
            // title bar
            setTitleText(dir);
            setLeftBtnText("");
        }
    }

    public final void onShareLinkResult(boolean succ, String msg) {
        // On success the link is returned as agent_request_result with type 501 and the activity
        // finishes. In either case the loading dialog that onClick showed is dismissed.
        if (succ) {
            Intent i = new Intent();
            i.putExtra("agent_request_type", 501);
            i.putExtra("agent_request_result", msg);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
        dismissLoadingDialog();
    }


    public final void updateSelectionTitle(List<ListItems.CommonItem> itemList) {
        boolean hasSelection = false;
        // A null list counts as zero. For example, 3 selected items show the selected-count string
        // with 3 and enable the button, while 0 restores the folder name and disables it.
        int selectedItemCount = itemList == null ? 0 : itemList.size();
        hasSelection = selectedItemCount > 0;
        if (hasSelection) {
            setTitleText(getString(R.string.already_select_items, selectedItemCount));
            uploadText.setEnabled(true);
        } else {
            setTitleText(currentDirName);
            uploadText.setEnabled(false);
        }
    }

    public final void navigateUp() {
        ViewSnapshotManager snapshot = dirNavigator;
        ItemIdentity currentDir = snapshot.getFolderStack().peek();
        ItemIdentity rootDir = snapshot.getCurrentFolder();

        // When the top equals getCurrentFolder nothing is popped; otherwise one folder is popped
        // and refreshDirectory reloads the new top.
        if (currentDir.equals(rootDir)) {
            atRoot = true;
            Logger2.logDebug(TAG, "You are already at the root dir.");
        } else {
            snapshot.getFolderStack().pop();

            refreshDirectory();
        }
    }

    /**
     * 获取当前目录的文件&文件夹数量
     */
    public final void refreshCurrentDirInfo() {
        if (isFinishing()) {
            return;
        }

        // buildCurrentBean gives null only for an empty folder stack.
        final CommonBean currentBean = buildCurrentBean();
        if (currentBean == null) {
            return;
        }
        final long itemId = currentBean.id;

        // Looks up the folder by id and counts its children in the local database in the
        // background; onPostExecute then updates the footer and the empty view if the activity is
        // not finishing.
        BackgroundTask<ListItems.DirItem> dirInfoTask = new BackgroundTask<ListItems.DirItem>() {

            @Override
            public ListItems.DirItem doInBackground(TaskRunner.TaskContext context) {
                ListItems.DirItem dirItem = (ListItems.DirItem) MetaItemQuery.getItemById(itemId);
                if (dirItem != null) {
                    DirDBHelper helper = new DirDBHelper(getApp());
                    int childCount = helper.countChildFiles(dirItem.getKey());
                    //如果本地db有记录直接使用本地的
                    if (childCount > 0) {
                        // For example, 12 local children set fileCount to 12, while 0 keeps the
                        // count already stored on the item.
                        dirItem.fileCount = childCount;
                    }
                }
                return dirItem;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, ListItems.DirItem result) {
                if (isFinishing()) {
                    return;
                }

                ViewSnapshotManager dirSnapshot = dirNavigator;
                boolean showEmptyList = false;
                if (dirSnapshot != null && !dirSnapshot.getFolderStack().isEmpty()) {
                    ItemIdentity thisDir = dirSnapshot.getFolderStack().peek();
                    // Until the top folder's load has finished, an empty list keeps the empty view
                    // hidden instead of showing the blank picture.
                    showEmptyList = !thisDir.loadFinished;
                }

                inflateEmptyView();
                int count = listAdapter.getCount();
                // A non-empty list shows the looked-up counts in the footer, but a null lookup
                // result leaves the footer as it was.
                if (count > 0) {
                    if (result != null) {
                        updateFooterText(result.dirCount, result.fileCount);
                    }
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    // Zero counts hide the footer in updateFooterText.
                    updateFooterText(0, 0);
                    emptyView.setVisibility(showEmptyList ? View.INVISIBLE : View.VISIBLE);
                }
                listView.setVisibility(View.VISIBLE);
            }
        };
        BackgroundTask.execute(dirInfoTask);
    }

    /**
     * 更新页脚文件&文件夹数量
     */
    public final void updateFooterText(int dirCount, int fileCount) {

        // Uses one of three strings: files only, folders only, or both. For example, 2 folders and
        // 0 files use the folders-only string with 2. When both are zero the footer is hidden.
        if (dirCount == 0 && fileCount == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            String dispStr;
            if (dirCount == 0) {
                dispStr = getString(R.string.view_dir_count_only_file, fileCount);
            } else if (fileCount == 0) {
                dispStr = getString(R.string.view_dir_count_only_folder, dirCount);
            } else {
                dispStr = getString(R.string.disk_footer_content, dirCount, fileCount);
            }
            dirInfoText.setText(dispStr);
            footerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_ON_DATA_LOADED: {
                // The indexes match the packing in DirDataListener.onDataChanged: 0 is adds and 1
                // is dirs.
                List[] result = (List[]) msg.obj;
                List<ListItems.CommonItem> dirs = result[1];
                List<ListItems.CommonItem> items = result[0];
                onDataLoaded(items, dirs);
                break;
            }
            case MSG_REFRESH_DATA: {
                //更新footer的item数量
                listView.onRefreshComplete();
                ViewSnapshotManager snapshot = dirNavigator;
                // Marks the top folder as loaded, so an empty result can show the empty picture in
                // refreshCurrentDirInfo.
                ItemIdentity currentDir = snapshot.getFolderStack().peek();
                currentDir.loadFinished = true;
                refreshCurrentDirInfo();
                break;
            }
            case MSG_REFRESH_DIR_KEY: {
                Stack<ItemIdentity> shotStack = dirNavigator.getFolderStack();
                // Acts only when the key in msg.obj is the key of the folder now on top of the
                // stack.
                if(shotStack.peek().key != null && shotStack.peek().key.equals(msg.obj))
                {
                    ItemIdentity currentDir = shotStack.peek();
                    currentDir.loadFinished = true;
                    refreshCurrentDirInfo();
                }
                Logger2.logDebug(TAG, "Refresh dirKey=" + msg.obj);
                break;
            }
            case MSG_REFRESH_NET_TIP: {
                listView.onRefreshFailed();
                listAdapter.notifyDataSetChanged();
                break;
            }
            case MSG_REFRESH_ERROR_MSG: {
                listView.onRefreshComplete();
                listAdapter.notifyDataSetChanged();

                int errorCode = msg.arg1;
                // The bubble with msg.obj is shown only when showCommonErrorCodeTips returns
                // false.
                if (!showCommonErrorCodeTips(errorCode)) {
                    String errorMessage = (String) msg.obj;
                    showBubble(errorMessage);
                }
                Logger2.logInfo(TAG, "Refresh errorCode=" + errorCode);
                break;
            }
            case MSG_ON_SHARE_LINK_SUCC: {
                String result = (String) msg.obj;
                onShareLinkResult(true, result);
                break;
            }
            case MSG_ON_SHARE_LINK_FAIL: {
                String result = (String) msg.obj;
                onShareLinkResult(false, result);
            }
            default:
                break;
        }
        // The base class receives every message as well, after the handling here.
        super.handleMsg(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackBtnClick() {
        // Inside a folder, back moves up one level; at root it finishes. Both cases report the
        // click as handled.
        if (!atRoot) {
            navigateUp();
            return true;
        } else {
            finish();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.upload_to_dir_text) {
            // Type 501 starts a link request with task type 7 and shows a loading dialog until
            // onShareLinkResult. Type 502 returns the selected items at once.
            if (requestType == 501){
                createShareLink(7, getSelectedItems());
                showLoadingDialog(getString(R.string.picker_agent_loading));
            } else if (requestType == 502) {
                Intent i = new Intent();
                i.putExtra("agent_request_type", 502);
                i.putParcelableArrayListExtra("agent_request_result", getSelectedCloudItems());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initFromIntent();
        // An empty stack means root setup failed and initFromIntent already called finish, so the
        // views are not built.
        if (dirNavigator.getFolderStack().isEmpty()) {
            return;
        }
        this.setupViews();
    }

    @Override
    public void onDestroy() {
        // Detaches the data source and clears the listeners and the adapter set in setupViews;
        // listView is still null if setupViews never ran.
        if (null != dataSource) {
            dataSource.detach();
        }

        PullToRefreshListView listView = this.listView;
        if (null != listView) {
            listView.setOnItemClickListener(null);

            AdapterView innerListView = (AdapterView) listView.getRefreshableView();
            innerListView.setOnItemLongClickListener(null);

            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }

        emptyView = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (itemClickDisabled) {
            return;
        }

        ListAdapter2<ListItems.CommonItem> adapter = this.listAdapter;

        if (null == adapter) {
            return;
        }

        // The adapter row comes from id, not pos, and it is bounds-checked against the adapter
        // count before use.
        int rowId = (int) id;
        if ((rowId < 0) || (rowId >= adapter.getCount())) {
            return;
        }

        ListItems.CommonItem item = adapter.getItem(rowId);
        if (selectionMode) {
            // An item with fileType 7 is opened with openDirectory. Any other item toggles its
            // selection, and the title then shows the new count.
            if (item != null && item.fileType == 7) {
                openDirectory(item);
            } else {
                adapter.toggleSelection(rowId);
                List<ListItems.CommonItem> selectItems = getSelectedItems();
                updateSelectionTitle(selectItems);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        if (itemClickDisabled) {
            return false;
        }

        ListAdapter2<ListItems.CommonItem> adapter = this.listAdapter;

        if (null == adapter) {
            return false;
        }

        int rowId = (int) id;

        if ((rowId < 0) || (rowId >= adapter.getCount())) {
            return false;
        }

        // setupViews already turns on selection mode, so this branch runs only while selectionMode
        // is false; it then selects the pressed row.
        if (!selectionMode) {
            enterSelectionMode();
            adapter.toggleSelection(rowId);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key pops a folder like onBackBtnClick, but at root it leaves the key
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !atRoot) {
            navigateUp();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list rows when the activity comes back to the front.
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建分享链接
     *
     * @param items cloudFileList
     */
    public final void createShareLink(int taskType, List<ListItems.CommonItem> items){
        // The result comes back through a weakly held callback as MSG_ON_SHARE_LINK_SUCC or
        // MSG_ON_SHARE_LINK_FAIL.
        shareLinkService.getLinkLegacy(taskType, items, "",
                new ShareLinkCallbackImpl(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again on every start; the cancel button finishes without setting a result.
        setRightTextBtn(getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickFileActivity.this.finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * 进入选择模式
     */
    public boolean enterSelectionMode() {
        // Needs listAdapter, so it can run only after setupViews has assigned it.
        selectionMode = true;
        listAdapter.setSelectionMode(selectionMode);

        return true;
    }

    public final void openDirectory(ListItems.CommonItem dirItem) {
        // Removes a pending MSG_REFRESH_DATA so that it cannot mark the newly pushed folder as
        // loaded.
        removeMessage(MSG_REFRESH_DATA);
        setCurrentDirName(dirItem.getName());

        Stack<ItemIdentity> shotStack = dirNavigator.getFolderStack();
        ItemIdentity topDir = shotStack.peek();

        // Saves the scroll position on the folder being left.
        int first = listView.getRefreshableView().getFirstVisiblePosition();
        topDir.firstVisiblePosition = first;

        ItemIdentity thisDir = new ItemIdentity(
                dirItem.getName(), dirItem.id,
                dirItem.getKey(), -1);
        //初始化rootDirName
        if(dirItem instanceof ListItems.DirItem)
        {
            thisDir.rootDirName = ((ListItems.DirItem) dirItem).rootDirName;
        }
        // The push must come before refreshDirectory, which loads whatever folder is on top.
        shotStack.push(thisDir);

        refreshDirectory();
        resetSelectionState(false, false);
        enterSelectionMode();
    }

    public final void resetSelectionState(Boolean b, boolean b1) {
    }

    /**
     * 获取已选择的CloudItem
     */
    public final ArrayList<CloudItem> getSelectedCloudItems() {
        ArrayList<CloudItem> items = null;
        List<ListItems.CommonItem> selectedFiles = getSelectedItems();
        int selectedFileCount = selectedFiles == null ? 0 : selectedFiles.size();
        // Returns null rather than an empty list when nothing is selected; otherwise each item
        // becomes a CloudItem built from its key and name.
        if (selectedFileCount > 0) {
            items = new ArrayList<>(selectedFileCount);
            for (ListItems.CommonItem file : selectedFiles) {
                items.add(new CloudItem(file.getKey(), file.getName()));
            }
        }
        return items;
    }

    public final BaseDataSource<ListItems.CommonItem, ? extends Object> getCurrentDataSource() {
        return dataSource;
    }

    public final CommonBean buildCurrentBean() {
        Stack<ItemIdentity> stack = dirNavigator.getFolderStack();
        // Copies the top folder's name, key and id; an empty stack gives null, which makes
        // refreshCurrentDirInfo return early.
        if (stack.size() > 0) {
            CommonBean bean = new CommonBean();
            bean.name = stack.peek().name;
            bean.key = stack.peek().key;
            bean.id = stack.peek().id;
            return bean;
        }

        return null;
    }

    public final String getCurrentDirKey() {
        Stack<ItemIdentity> stack = dirNavigator.getFolderStack();
        // An empty stack gives an empty string; onDataLoaded compares incoming parent keys against
        // this value.
        if (stack.size() > 0) {
            return stack.peek().key;
        }

        return "";
    }
}
