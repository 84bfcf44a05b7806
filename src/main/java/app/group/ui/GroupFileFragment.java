/*
 * Shows the files of one group in an embedded Flutter list and keeps that list in step with a
 * sorted native copy, sortedItems. Rows first come from a CursorLoader over the local group
 * provider. GroupFileService then fetches from the network and reports adds, moves, renames,
 * changes and group lookups back through FilePresenterCallback. Each change to sortedItems is
 * serialized with Gson and sent over an EventChannel as an all, add, update or delete event, and a
 * MethodChannel carries taps, long presses, menu requests and pull-to-refresh back by list index.
 * Edit mode, selection, title bar state and batch actions such as download, share and copy are all
 * driven from this fragment.
 */
package app.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.SortedList;

import com.google.gson.Gson;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.activity.group.GroupTitleBarAdapter;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.BTDownloadActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.fragment.group.FileFlutterOperationUtils;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.fragment.group.presenter.GroupItemListener;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.group.activity.FileAddActivity;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.MusicServiceManager;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.viewmodel.group.BaseModelItem;
import com.qq.qcloud.viewmodel.group.FileModelItem;
import com.qq.qcloud.widget.ToastUtil;

import io.flutter.facade.Flutter;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import actionmenu.FileActionMenu;

import app.dialog.BottomBarFragment;
import app.recent.listener.CommonItemListener;
import app.space.SpaceLackDialogs;
import app.thread.ThreadUtil2;
import app.data.CategoryConfig;
import app.titlebar.TitleBarFragment;

import eventbus.EventBus;

import app.collect.CursorUtils;

import operation.OperationDialog;
import operation.OperationItem;

import task.TaskRunner;

import upload.ProgressStatistics;
import upload.UploadEvents;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Serves as the Flutter PluginRegistry by forwarding to flutterView's registry, and as the host
 * that GroupFileActionDialog reads the selection, current directory and group from.
 */
public class GroupFileFragment extends TitleBarFragment implements LoaderManager.LoaderCallbacks<Cursor>, GroupFileActionDialog.GroupFileActionHost, PluginRegistry {

    /**
     * Orders sortedItems and tells SortedList when two entries are the same row; the Flutter list
     * is indexed by this order.
     */
    public static class FileItemCallback extends SortedList.Callback<FileModelItem> {
        @Override
        public boolean areContentsTheSame(FileModelItem oldItem, FileModelItem newItem) {
            // Returning false reports every matched pair as changed, so a replaced entry is never
            // treated as unchanged.
            return false;
        }

        @Override
        public boolean areItemsTheSame(FileModelItem item1, FileModelItem item2) {
            // Two items with no cloud key count as one row; otherwise both the item type and the
            // cloud key must match. SortedList uses this check among entries whose compare result
            // is 0, to replace an entry instead of inserting a duplicate.
            if (item1.cloudKey == null && item2.cloudKey == null) {
                return true;
            } else {
                return item1.itemType == item2.itemType && item1.cloudKey.equals(item2.cloudKey);
            }
        }

        @Override
        public int compare(FileModelItem o1, FileModelItem o2) {
            // Sorts by itemType ascending, then by fileMtime descending. For example, an item of
            // type 1 comes before one of type 2, and within one type an item with mtime 200 comes
            // before one with mtime 100.
            if (o1.itemType < o2.itemType) {
                return -1;
            } else if (o1.itemType > o2.itemType) {
                return 1;
            } else {
                if (o1.fileMtime > o2.fileMtime) {
                    return -1;
                } else if (o1.fileMtime < o2.fileMtime) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * The list-change callbacks do nothing; the Flutter view learns of changes only through
         * the JSON events pushed after each edit of sortedItems.
         */
        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }
    }

    /**
     * Handler message that runs reloadFiles; it is posted 2000 ms after a successful rename and
     * 1000 ms after an upload reports status 5.
     */
    private static final int MSG_DOUBLE_CLICK_FILE = 900;

    /**
     * Created in onCreateView; it must be assigned before plugins are registered and before the
     * channels are built, because both go through it.
     */
    public FlutterView flutterView;

    // Loader参数, Argument的Key值. 表示父目录的CloudKey
    private static final String ARG_DIR_ITEM_PDIR_KEY = "parent_dir_key";
    // Loader的ID
    private static final int LOADER_LIST = 1;

    // 当前目录（主要用于浏览操作）
    public DirItem currentDir;

    /**
     * Read from the "group_key" argument in initFields; an empty key finishes the activity.
     */
    public String groupKey;

    /**
     * Set by onCreateLoader from the loader arguments and later passed to notifyRefresh as the
     * directory the cursor rows belong to.
     */
    public String parentDirKey;

    /**
     * Menu pairs built from the current selection in toggleSelection; getSelectedFilterTypes
     * extracts their ids for the pull-down menu.
     */
    public List<Pair<OperationItem, Boolean>> filterItems;

    /**
     * Holds the payload of the most recent push of any kind, whether or not a listener was
     * attached to receive it.
     */
    public String lastSentJson;

    // 客户端回调方法接口
    public GroupItemListener groupPresenter;

    /**
     * Set only by initDirState; entering subdirectories through openDirectory leaves it unchanged.
     */
    public boolean isRootDir = true;

    public boolean isFirstLoad = true;

    /**
     * Shared singleton that owns the directory stack (enterDir, pushDir, popDir) and delivers
     * results to registered observers.
     */
    public GroupFileService groupFileService;
    public Group group;
    // 批量操作接口
    public CommonItemListener batchCallback;
    // 批量处理对话框
    public FileActionMenu batchPopup;

    /**
     * Posted with a 500 ms delay from onStarred and handled in handleMsg, where both clear the
     * loading indicator and tell Flutter the refresh finished.
     */
    public final int MSG_REFRESH_SUCC = 898;
    public final int MSG_REFRESH_FAIL = 899;

    /**
     * Plain title shown whenever no items are selected; it follows the current directory name as
     * the user navigates.
     */
    public String title;

    /**
     * Mutable title bar description; each change takes effect only when it is passed to
     * onTitleBarBack.
     */
    public GroupTitleBarAdapter.GroupTitleState titleBarState;

    /**
     * Callers must supply "group_key" in the bundle and may add "dir_key", "dir_name" and
     * "group_uin" to open a subdirectory.
     */
    public static GroupFileFragment newInstance(Bundle bundle) {
        GroupFileFragment fragment = new GroupFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final long clickDelayMs = 100;
    // 再次刷新等待时长
    public final long loadDelayMs = 500;
    /**
     * Wait before reloading after a rename, via MSG_DOUBLE_CLICK_FILE.
     */
    public final long renameReloadDelayMs = 2000;
    /**
     * Wait before reloading after an upload reaches status 5.
     */
    public final long uploadReloadDelayMs = 1000;
    /**
     * The same Bundle as getArguments(); loadDirectoryContents writes the parent dir key into it
     * and reuses it as the loader arguments.
     */
    public Bundle arguments;
    // 控制编辑操作是否可见
    public final ObservableBoolean editMode = new ObservableBoolean(false);
    /**
     * True from loadDirectoryContents until onLoadFinished handles the cursor; while set,
     * reloadGroupFiles does nothing and onLoadFinished accepts only the first delivery.
     */
    public boolean loading;

    public ViewStub emptyStub;
    public View emptyView;
    // 编辑模式下已选中的文件列表
    public List<BaseModelItem> selectedItems;
    /**
     * Item list handed to dialogs and batch actions; it is rebuilt from the selection in edit mode
     * or replaced wholesale by BatchListener.
     */
    public List<ListItems.CommonItem> clipboardItems;
    /**
     * Lets getSelectedItems rebuild clipboardItems from selectedItems even before edit mode is on,
     * as in the long-press path that selects an item first.
     */
    public boolean fetchingSelection = false;

    /**
     * Native copy of the list shown in Flutter; positions sent to Flutter and indexes received
     * from it both refer to this order.
     */
    public final SortedList<FileModelItem> sortedItems = new SortedList<>(FileModelItem.class, new FileItemCallback());
    // true表示可以新增
    public final ObservableBoolean canManage = new ObservableBoolean(false);
    // 列表数量超过该值时隐藏空视图
    public int emptyThreshold = 0;

    /**
     * Found in the inflated empty layout on the first showEmptyView call and null before that.
     */
    public TextView createGroupButton;

    /**
     * Copies key, parent key, name, create time and extra info from a list row into the DirItem
     * form that the service's directory stack uses.
     */
    public DirItem toDirItem(ListItems.DirItem dir) {
        DirItem dirItem = new DirItem();
        dirItem.mDirKey = dir.getCloudKey();
        dirItem.mPdirKey = dir.getParentKey();
        dirItem.mDirName = dir.getName();
        dirItem.mDirCtime = dir.createTime;
        dirItem.mDirExtInfo = dir.dirExtInfo;
        return dirItem;
    }

    /**
     * Runs from onCreate before any view exists. The observer is registered first so that a
     * fetchGroup result can reach onGroupChanged; when the group is not yet cached, currentDir
     * stays null until that callback calls initDirState.
     */
    public void initFields() {
        arguments = getArguments();

        groupPresenter = new FilePresenterCallback(this);
        groupFileService = GroupFileService.getInstance();
        groupFileService.addObserver(groupPresenter);
        batchCallback = new BatchListener(getApp());
        editMode.set(false);
        selectedItems = new ArrayList<>();
        clipboardItems = new ArrayList<>();
        groupKey = getArguments().getString("group_key");
        // With no group key the activity is finished and the method returns early, so
        // flutterHelper stays null; onDestroy checks for that.
        if (TextUtils.isEmpty(groupKey)) {
            showBubbleFail(R.string.operate_data_is_empty);
            getActivity().finish();
            return;
        }
        group = groupFileService.findGroup(groupKey);
        if (group != null) {
            initDirState();
        } else {
            groupFileService.fetchGroup(groupKey);
        }
        flutterHelper = new GroupChangeWatcher();
        flutterHelper.register(VelneliaApplication.getInstance());
    }

    /**
     * Decides whether the fragment opens at the group's root or at a subdirectory given in the
     * arguments, and tells the service which directory is now current.
     */
    public final void initDirState() {
        String parentKey = getArguments().getString("dir_key");
        String parentName = getArguments().getString("dir_name");
        long parentOwnerUin = getArguments().getLong("group_uin");
        // A "dir_key" equal to the group key, or none at all, means the root: currentDir is then
        // the group's own dir. Any other key builds a bare DirItem from the name and owner uin
        // arguments.
        if (groupKey.equals(parentKey) || TextUtils.isEmpty(parentKey)) {
            isRootDir = true;
            currentDir = group.dir;
        } else {
            isRootDir = false;
            currentDir = new DirItem();
            currentDir.mDirKey = parentKey;
            currentDir.mDirName = parentName;
            currentDir.mDirExtInfo = new DirExtInfo();
            currentDir.mDirExtInfo.ownerUin = parentOwnerUin;
        }
        // Adding files is allowed only at the root.
        canManage.set(isRootDir);
        groupFileService.enterDir(currentDir);
    }

    /**
     * Returns null outside edit mode, so a pull-down menu opened from a single row's arrow gets no
     * preselected ids.
     */
    public final List<Integer> getSelectedFilterTypes() {
        return editMode.get() ? OperationDialog.extractIds(filterItems) : null;
    }

    /**
     * Linear scan of sortedItems that keeps, in list order, the rows whose type is in types and
     * skips rows without a commonItem.
     */
    public final List<ListItems.CommonItem> filterItemsByType(List<Integer> types) {
        List<ListItems.CommonItem> arrayList = new ArrayList<>();
        for (int i = 0; i < sortedItems.size(); i++) {
            ListItems.CommonItem item = sortedItems.get(i).commonItem;
            if (item != null && types.contains(item.type)) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    /**
     * Uses the current directory name when initDirState has already run, otherwise a generic
     * title, and shows the pick button only at the root when managing is allowed.
     */
    @Override
    public void setupView() {
        if (this.currentDir != null) {
            this.title = this.currentDir.mDirName;
        } else {
            this.title = getString(R.string.share_files);
        }
        titleBarState = new GroupTitleBarAdapter.GroupTitleState();
        titleBarState.title2 = title;
        titleBarState.loadingMode = LOADING_MODE_NONE;
        boolean hasPickBtn = isRootDir & canManage.get();
        titleBarState.pickMode = hasPickBtn ? PICK_MODE_BUTTON : PICK_MODE_TRANS;
        getRootTitleBarActivity().getTitleBar().setVisibility(View.VISIBLE);
    }

    public GroupChangeWatcher flutterHelper;

    /**
     * Wires the two Flutter channels: method calls from Dart are handled by list index into
     * sortedItems, and the event stream pushes list data and UI events back.
     */
    public void setupFlutterChannels() {
        MethodChannel methodChannel = new MethodChannel(flutterView, "com.qq.qcloud/CommonItemListMethod");
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                if (methodCall.method.equals("onItemClick")) {
                    // The argument is a position in sortedItems, so Flutter's row order must match
                    // the native order; the pushes carry each item's index for this reason.
                    int index = (int) methodCall.arguments;
                    FileModelItem modelItem = sortedItems.get(index);
                    // In edit mode a tap only toggles the row; otherwise files open their detail
                    // screen and directories are entered.
                    if (GroupFileFragment.this.editMode.get()) {
                        toggleSelection(modelItem);
                    } else {
                        if (modelItem.commonItem.isFile()) {
                            ReportDispatcher.reportById(38008);
                            openFileDetail(modelItem);
                        } else if (modelItem.commonItem.isDir()) {
                            openDirectory(modelItem);
                        }
                    }
                } else if (methodCall.method.equals("onPullDownClick")) {
                    int index = (int) methodCall.arguments;
                    ListItems.CommonItem commonItem = sortedItems.get(index).commonItem;
                    List<ListItems.CommonItem> commonItems = new ArrayList<>();
                    commonItems.add(commonItem);
                    showPullDownMenu(commonItems);
                } else if (methodCall.method.equals("inEdit")) {
                    int index = (int) methodCall.arguments;
                    FileModelItem modelItem = sortedItems.get(index);
                    if (!GroupFileFragment.this.editMode.get()) {
                        toggleSelection(modelItem);
                        enterEditMode();
                    }
                } else if (methodCall.method.equals("doRefresh")) {
                    reloadGroupFiles();
                }
            }
        });

        EventChannel eventChannel = new EventChannel(flutterView, "com.qq.qcloud/CommonItemListEvent");
        // Only one sink is held at a time; a new listener replaces it and at once receives the
        // full list, so a Flutter view that attaches late still gets the current rows.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                LogUtils.logWarn("kmorgan", "adding listener");
                GroupFileFragment.this.eventSink = eventSink;
                pushAllItemsJson();
            }

            @Override
            public void onCancel(Object o) {
                LogUtils.logWarn("kmorgan", "cancelling listener");
                // After cancel, every push is skipped until Flutter listens again.
                GroupFileFragment.this.eventSink = null;
            }
        });

    }

    public EventChannel.EventSink eventSink;

    /**
     * The Flutter view is created for the "/filelist" route and placed in the container; the empty
     * view stub is only kept here and inflated on demand.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_group_files_container, null, false);

        FrameLayout flutterLayout = (FrameLayout) view.findViewById(R.id.flutter_container);

        FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        flutterView = Flutter.createView(getActivity(), getLifecycle(), "/filelist");

        // Plugins register through this fragment's PluginRegistry methods, which forward to
        // flutterView, so the view must be created first.
        GeneratedPluginRegistrant.registerWith(this);
        setupFlutterChannels();
        flutterLayout.addView(flutterView, matchParent);

        emptyStub = (ViewStub) view.findViewById(R.id.list_empty_stub);
        return view;
    }

    /**
     * Starts the first load once the activity exists, and subscribes to EventBus pushes such as
     * handleNewGroupFilePush.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadDirectoryContents();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        final String key = groupKey;
        // The provider call to reset the group's trend runs on the app thread pool so the content
        // resolver work stays off the main thread.
        getApp().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                new GroupProviderHelper().resetGroupTrend(VelneliaApplication.getInstance().getContentResolver(), key);
            }
        });
    }

    /**
     * Builds a cursor over the meta rows of the directory named in the arguments, and records that
     * key for onLoadFinished.
     */
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle data) {
        String pdirKey = data.getString(ARG_DIR_ITEM_PDIR_KEY);
        parentDirKey = pdirKey;
        return new CursorLoader(getApp(), GroupUris.Meta.uriForDirKey(pdirKey),
                FileQueryColumns.Group.PROJECTION, null, null, null);
    }

    /**
     * Does nothing until a current directory with a key exists, which can be late when the group
     * had to be fetched first.
     */
    public final void loadDirectoryContents() {
        if (currentDir == null || currentDir.mDirKey == null) {
            return;
        }
        loading = true;
        arguments.putString(ARG_DIR_ITEM_PDIR_KEY, currentDir.mDirKey);

        // onLoadFinished destroys this loader, so each call here creates a fresh one with the new
        // key; a loader still alive under this id would be reused and its old arguments kept.
        getLoaderManager().initLoader(LOADER_LIST, arguments, this);
    }

    /**
     * Network fetch for the current directory, used by pull-to-refresh and EventBus pushes; unlike
     * reloadFiles it leaves the title bar loading state alone.
     */
    public void reloadGroupFiles() {
        if (loading) {
            return;
        }
        if (groupFileService != null && group != null) {
            groupFileService.fetchFileList(group, currentDir, false, getUin());
        }
    }

    /**
     * Triggers a service reload and detaches this fragment's observer, upload listener, menu
     * listener, EventBus subscription and change watcher so that later callbacks no longer reach
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupFileService != null) {
            groupFileService.reloadData();
            groupFileService.removeObserver(groupPresenter);
            groupPresenter = null;
        }
        transferListener = null;
        if (batchPopup != null) {
            batchPopup.setOperationListener(null);
        }
        EventBus.getDefault().unregister(this);
        if (flutterHelper != null) {
            flutterHelper.unregister(VelneliaApplication.getInstance());
        }
    }

    /**
     * Back in edit mode only leaves edit mode. Any other key goes up one directory or finishes the
     * activity, and the method reports every key as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode.get()) {
            cancelEditMode();
            return true;
        } else {
            navigateBack();
        }
        return true;
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        loader.reset();
    }

    /**
     * True between onStart and onStop; bubble messages are shown only while it is set.
     */
    public boolean resumed;

    /**
     * Reapplies the title bar each time the fragment becomes visible, since the bar is shared with
     * the hosting activity.
     */
    @Override
    public void logVisible() {
        if (this.currentDir != null) {
            titleBarState.title2 = this.currentDir.mDirName;
        } else {
            titleBarState.title2 = this.title;
        }
        onTitleBarBack(titleBarState);
    }

    /**
     * Leaving the screen drops any selection by exiting edit mode.
     */
    @Override
    public void logInvisible() {
        // 回到非编辑模式
        if (editMode.get()) {
            cancelEditMode();
        }
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType titleBtnType) {
        switch (titleBtnType) {
            case BACK_CLICK_TYPE:
                // Flutter is told the refresh has finished before navigating, which ends any
                // refresh still shown in the list.
                if (eventSink != null) {
                    eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.refresh_finish", null));
                }
                navigateBack();
                return true;
            case PICK_CLICK_TYPE:
                if (eventSink != null) {
                    eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.refresh_finish", null));
                }
                startAddFile();
                return true;
            // Entering edit mode from the title bar also clears any selection left in the
            // activity's bottom bar.
            case EDIT_CLICK_TYPE:
                enterEditMode();
                getRootTitleBarActivity().clearPresenterSelection();
                return true;
            case SELECTALL_CLICK_TYPE:
                selectAll();
                return true;
            case CANCEL_CLICK_TYPE:
                cancelEditMode();
                return true;
            default:
                return false;
        }
    }

    /**
     * Reloads from the local provider only when the change watcher reports a change since it was
     * last asked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (flutterHelper != null && flutterHelper.consumeChanged()) {
            loadDirectoryContents();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * With no space left a space-lack dialog is shown instead of the add-file source picker.
     */
    public void startAddFile() {
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
        } else {
            ReportDispatcher.reportById(41005);
            FileAddActivity.showFileSourceDialog(getActivity(), group);
        }
    }

    /**
     * Any finished dialog operation ends edit mode, whatever its action or exit flag.
     */
    @Override
    public void updateOperationState(int action, boolean shouldExit) {
        cancelEditMode();
    }

    /**
     * The dialog result carries the chosen local folder in "LOCAL_DIR"; the toast shows it
     * formatted while the download is prepared in the background.
     */
    @Override
    public void doDownload(Intent data) {
        String localDirPath = data.getStringExtra("LOCAL_DIR");
        downloadToDir(localDirPath);
        ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir, CursorUtils.formatDirPath(localDirPath)), 1);
        cancelEditMode();
    }

    /**
     * In edit mode, or during toggleSelection, the clipboard is rebuilt from selectedItems;
     * otherwise the last clipboard is returned. A copy is returned so callers cannot change the
     * clipboard, and a selected row that is not a FileModelItem adds null.
     */
    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        if (editMode.get() || fetchingSelection) {
            List<ListItems.CommonItem> commonItems = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                commonItems.add(unwrapItem(selectedItems.get(i)));
            }
            clipboardItems.clear();
            clipboardItems.addAll(commonItems);
        }
        return new ArrayList<>(clipboardItems);
    }

    @Override
    public DirItem getDirItem() {
        return currentDir;
    }

    /**
     * Returns null for null input and for any model item that is not a FileModelItem.
     */
    public ListItems.CommonItem unwrapItem(BaseModelItem modelItem) {
        if (modelItem != null) {
            if (modelItem instanceof FileModelItem) {
                return ((FileModelItem) modelItem).commonItem;
            }
        }
        return null;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    /**
     * Only the first delivery after loadDirectoryContents is used; later redeliveries from content
     * changes are ignored until the next load.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loading) {
            loading = false;
            if (!cursor.isClosed()) {
                // Cursor rows are handed to the service, which reports them back through the
                // observer; a closed cursor is skipped but the network fetch below still runs.
                List<ListItems.CommonItem> commonItems = this.groupFileService.loadItemsFromCursor(cursor);
                this.groupFileService.notifyRefresh(parentDirKey, commonItems, null);
            }
            // Destroying the loader stops redeliveries and lets the next initLoader call create a
            // new one.
            this.getLoaderManager().destroyLoader(LOADER_LIST);

            // After the local rows, a network fetch refreshes the directory and turns on the title
            // bar loading indicator.
            reloadFiles();
        }

    }

    /**
     * Set while a pull-down menu was shown within the last 250 ms; MSG_SYNC or a failed refresh
     * clears it.
     */
    public boolean pendingSync;
    private static final int MSG_SYNC = 254; // 防止短时间内多次弹出

    /**
     * Opens the menu for the whole current selection, as BatchListener does for action 18.
     */
    public void showPullDownMenuForAll() {
        List<ListItems.CommonItem> commonItems = getSelectedItems();
        showPullDownMenu(commonItems);
    }

    /**
     * Debounced: a call within 250 ms of the previous one returns without showing anything,
     * because MSG_SYNC clears pendingSync only after that delay. Any open menu is dismissed so
     * only one exists, and the group owner's uin is passed to the new one.
     */
    public void showPullDownMenu(List<ListItems.CommonItem> commonItems) {
        if (pendingSync) {
            return;
        }
        pendingSync = true;
        getHandler().sendEmptyMessageDelayed(MSG_SYNC, 250);
        if (batchPopup != null) {
            batchPopup.dismiss();
        }
        batchPopup = new FileActionMenu(getActivity(),
                batchCallback, commonItems, group.owner.uin);
        batchPopup.setSelectedIds(getSelectedFilterTypes());
        batchPopup.show();
    }

    /**
     * Unlike reloadGroupFiles this runs even while a loader pass is active, sets refreshing and
     * the heavy loading indicator, and reapplies the title bar even when no fetch was started.
     */
    public final void reloadFiles() {
        if (groupFileService != null && group != null) {
            groupFileService.fetchFileList(group, currentDir, false,
                    getUin());
            refreshing = true;
            titleBarState.loadingMode = LOADING_MODE_HRD;
        }
        onTitleBarBack(titleBarState);
    }

    /**
     * All handler messages end in super.handleMsg, including the ones handled here.
     */
    @Override
    public void handleMsg(final Message msg) {
        switch (msg.what) {
            case MSG_SYNC:
                pendingSync = false;
                break;
            // A failed refresh also clears the menu debounce; a successful one instead updates the
            // empty view for the new item count.
            case MSG_REFRESH_FAIL:
                dismissLoadingDialog();
                titleBarState.loadingMode = LOADING_MODE_NONE;
                if (eventSink != null) {
                    eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.refresh_finish", null));
                }
                refreshing = false;
                onTitleBarBack(titleBarState);
                pendingSync = false;
                break;
            case MSG_REFRESH_SUCC:
                dismissLoadingDialog();
                titleBarState.loadingMode = LOADING_MODE_NONE;
                if (eventSink != null) {
                    eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.refresh_finish", null));
                }
                refreshing = false;
                onTitleBarBack(titleBarState);
                updateEmptyViewState();
                break;
            // Used as the delayed reload after renames and finished uploads.
            case MSG_DOUBLE_CLICK_FILE:
                reloadFiles();
                break;
            default:
                break;
        }
        super.handleMsg(msg);
    }

    /**
     * Runs on the main thread when EventBus posts a new-file push; it is skipped while a loader
     * pass is active.
     */
    @Subscribe(EventMode.MAIN)
    public void handleNewGroupFilePush() {
        LogUtils.logDebug("FileFragment", "handleNewGroupFilePush");
        reloadGroupFiles();
    }

    /**
     * With emptyThreshold at 0, a single row hides the empty view; the add button inside it shows
     * only at the root with managing allowed.
     */
    public final void updateEmptyViewState() {
        if (sortedItems.size() > emptyThreshold) {
            hideEmptyView();
        } else {
            showEmptyView(canManage.get() && isRootDir);
        }
    }

    /**
     * Opens the detail viewer for a tapped file; the branch chosen sets which sibling rows the
     * viewer can page through, and each branch first copies the group owner's uin onto the item.
     */
    public void openFileDetail(BaseModelItem modelItem) {
        ListItems.CommonItem commonItem = unwrapItem(modelItem);
        if (modelItem instanceof FileModelItem) {
            FileModelItem fileModelItem = (FileModelItem) modelItem;
            // Audio plays as a batch made of every audio row in the current list order.
            if (commonItem.isAudio()) {
                ListItems.AudioItem audioItem = (ListItems.AudioItem) commonItem;
                setGroupOwnerUin(audioItem, fileModelItem);
                List<ListItems.CommonItem> audioItems = new ArrayList<>();
                for (int i = 0; i < sortedItems.size(); i++) {
                    ListItems.CommonItem itemAt = sortedItems.get(i).commonItem;
                    if (itemAt != null && itemAt.isAudio()) {
                        audioItems.add(itemAt);
                    }
                }
                ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), audioItem, audioItems,
                        false, false);
            } else if (commonItem.isImage() || commonItem.isVideo()) {
                ListItems.FileItem fileItem = (ListItems.FileItem) commonItem;
                setGroupOwnerUin(fileItem, fileModelItem);
                List<Integer> typeLs = new ArrayList<>();
                typeLs.add(2);
                typeLs.add(4);
                List<ListItems.CommonItem> requiredItems = filterItemsByType(typeLs);
                ViewDetailActivity.startActivityWithItemList(getActivity(), fileItem,
                        requiredItems, false);
            } else {
                // Any other file opens alone, with no list to page through.
                ListItems.FileItem fileItem = (ListItems.FileItem) commonItem;
                setGroupOwnerUin(fileItem, fileModelItem);
                ViewDetailActivity.startActivityWithItemList(getActivity(), fileItem,
                        null, false);
            }
        } else {
            showBubbleFail(R.string.file_type_not_matched);
        }
    }

    /**
     * 保存文件
     *
     * @param items   文件列表
     * @param dirPath 本地目录
     */
    private void saveItemsToDir(List<ListItems.CommonItem> items, String dirPath) {
        // An empty list only shows a message. Rows of kinds 6 and 9 are removed before
        // downloading; when nothing is left, a message is shown for each kind that made up the
        // whole list, and a mix of only those two kinds shows none.
        if (CollectionUtils.isEmpty(items)) {
            showBubble(R.string.view_dir_info_empty);
            return;
        }
        // 过滤掉笔记和腾讯文档
        List<ListItems.CommonItem> commonFiles = ListItemUtils.removeKinds(items, 6, 9);
        if (!CollectionUtils.isNotEmpty(commonFiles)) {
            if (ListItemUtils.allOfKind(items, 6)) {
                showBubble(R.string.view_save_not_support_note_all);
            }
            if (ListItemUtils.allOfKind(items, 9)) {
                showBubble(R.string.view_save_not_support_tencent_docs_all);
            }
        } else {
            LogUtils.logDebug("FileFragment", "Save to dst dir:" + dirPath);
            DownloadHelper.startBatchDownload(getActivity(),
                    this, commonFiles, dirPath);
        }
    }

    /**
     * Moves the save step off the collection callback's thread through ThreadUtil2.
     */
    private void postSaveToDir(final List<ListItems.CommonItem> items, final String dirPath) {
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                saveItemsToDir(items, dirPath);
            }
        });
    }

    /**
     * 保存文件
     *
     * @param items        原始列表
     * @param commonItems1 所有文件
     * @param dirPath      目标路径
     */
    private Void prepareSaveItems(List<ListItems.CommonItem> items, final List<ListItems.CommonItem> commonItems1,
                                  final String dirPath, TaskRunner.TaskContext taskContext) {
        // Expands the selection into every file it contains, filling commonItems1, and starts the
        // save once collection reports success. The Void return value lets this method serve as
        // the task body.
        DownloadHelper.collectAllFiles(items, commonItems1, new AtomicInteger(1),
                false, new DownloadHelper.CollectCallback() {
                    @Override
                    public void onSuccess() {
                        postSaveToDir(commonItems1, dirPath);
                    }
                }
        );
        return null;
    }

    /**
     * Downloads the selection into dirPath in three steps: a work-thread task collects all files,
     * ThreadUtil2 posts the save, and DownloadHelper starts the batch.
     */
    public void downloadToDir(String dirPath) {
        final List<ListItems.CommonItem> commonItems = Collections.synchronizedList(getSelectedItems());
        // A selection holding kind 7 cannot be downloaded until CategoryConfig reports all first
        // libraries synced; until then only a loading message is shown.
        boolean hasSync = ListItemUtils.containsKind7(commonItems);
        boolean isAllFirstLibSynced = CategoryConfig.isAllFirstLibSynced();
        if (hasSync && !isAllFirstLibSynced) {
            showBubble(R.string.loading_cloud_data);
            return;
        }
        // Both lists are synchronized because the work thread fills commonItems1 while other
        // threads may read them.
        final List<ListItems.CommonItem> commonItems1 = Collections.synchronizedList(new ArrayList<ListItems.CommonItem>());
        VelneliaApplication.getInstance()
                .getWorkThread()
                .submit(taskContext -> prepareSaveItems(commonItems, commonItems1, dirPath, taskContext));

    }

    /**
     * Enters a subdirectory row: the list is cleared, the directory pushed onto the service stack
     * and loaded from the provider, and the title bar switched to its name without a pick button.
     */
    public void openDirectory(BaseModelItem modelItem) {
        ListItems.CommonItem commonItem = unwrapItem(modelItem);
        if (commonItem != null && commonItem.isDir()) {
            ListItems.DirItem dirItem = (ListItems.DirItem) commonItem;
            // 需要先清除之前的Item
            clearItems();
            currentDir = toDirItem(dirItem);
            groupFileService.pushDir(currentDir);
            // Managing follows isRootDir only while the service reports the current dir as active;
            // otherwise it is off.
            if (groupFileService.isCurrentDirActive()) {
                canManage.set(isRootDir);
            } else {
                canManage.set(false);
            }
            loadDirectoryContents();
            if (titleBarState != null) {
                titleBarState.title2 = title = currentDir.mDirName;
                titleBarState.pickMode = PICK_MODE_TRANS;
                onTitleBarBack(titleBarState);
            }
        }
    }

    /**
     * Clears the native list only; Flutter hears of it through later pushes such as onRefresh.
     */
    public void clearItems() {
        sortedItems.clear();
    }

    /**
     * 在进入某一个目录，准备退出时使用
     */
    public void navigateBack() {
        // When the service reports the current dir as active the activity finishes; otherwise the
        // directory stack is popped, the parent reloaded from the network, and the pick button
        // restored only where managing is allowed at the root.
        if (groupFileService.isCurrentDirActive()) {
            finishActivity();
        } else {
            clearItems();
            groupFileService.popDir();
            currentDir = groupFileService.getCurrentDir();
            if (groupFileService.isCurrentDirActive()) {
                canManage.set(isRootDir);
            } else {
                canManage.set(false);
            }
            reloadFiles();
            if (titleBarState != null) {
                titleBarState.title2 = currentDir.mDirName;
                if (canManage.get() && isRootDir) {
                    titleBarState.pickMode = PICK_MODE_BUTTON;
                } else {
                    titleBarState.pickMode = PICK_MODE_TRANS;
                }
                onTitleBarBack(titleBarState);
            }
        }
    }

    /**
     * Skips finishing when the fragment is detached or the activity is already finishing.
     */
    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Receives the action chosen in a menu or the bottom bar together with its items and stores
     * the items as the clipboard.
     */
    public class BatchListener implements CommonItemListener {
        public Context context;

        public BatchListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCommonItemsChanged(List<ListItems.CommonItem> commonItems, int action) {
            // An empty or null list is ignored, so the clipboard keeps its previous items.
            if (CollectionUtils.isEmpty(commonItems)) {
                return;
            }
            clipboardItems.clear();
            clipboardItems.addAll(commonItems);
            // Actions 8 and 9 act only on the first item, 18 reopens the pull-down menu for the
            // current selection, and any other value opens the batch dialog for that action.
            switch (action) {
                case 8:
                    ListItems.CommonItem zipItem = clipboardItems.get(0);
                    ViewInfoActivity.start(getActivity(),
                            zipItem);
                    break;
                case 9:
                    ListItems.CommonItem torrentItem = clipboardItems.get(0);
                    BTDownloadActivity.startFromGroup(getActivity(), torrentItem.getCloudKey());
                    break;
                case 18:
                    showPullDownMenuForAll();
                    break;
                default:
                    showBatchDialog(action);
                    break;
            }
        }
    }

    /**
     * Action 4 first refreshes the activity's presenter, then a fresh dialog is shown with this
     * fragment as listener and the shared file service.
     */
    public void showBatchDialog(final int operation) {
        if (operation == 4) {
            getRootTitleBarActivity().refreshPresenter();
        }
        GroupFileActionDialog dialog = getBatchDialog();
        dialog.setListener(this)
                .setAction(operation)
                .setFileService(groupFileService)
                .show(getChildFragmentManager(), "tag_batch_operation");
    }

    /**
     * Any dialog still under the tag is removed before a new one is built, so a repeat request
     * does not stack dialogs.
     */
    public GroupFileActionDialog getBatchDialog() {
        GroupFileActionDialog existingDialog = (GroupFileActionDialog) getChildFragmentManager()
                .findFragmentByTag("tag_batch_operation");
        if (existingDialog != null) {
            getChildFragmentManager().beginTransaction().remove(existingDialog).commit();
        }
        return new GroupFileActionDialog();
    }

    /**
     * Sends every row with its position as one "all" event; used when a listener attaches and
     * after a full clear.
     */
    public final void pushAllItemsJson() {
        List<FileModelItem.FileModelGson> gsons = new ArrayList<>(sortedItems.size());
        for (int i = 0; i < sortedItems.size(); i++) {
            FileModelItem.FileModelGson gson = sortedItems.get(i).toGson(i);
            gsons.add(gson);
        }
        lastSentJson = new Gson().toJson(gsons);
        if (eventSink != null) {
            LogUtils.logDebug("kmorgan", "DATA_ALL");
            LogUtils.logDebug("kmorgan", lastSentJson);
            eventSink.success(FileFlutterOperationUtils.buildFlutterJson("com.qq.qcloud.all", lastSentJson));
        }

    }

    /**
     * Each item is added before its index is read, so the index is its place after insertion. An
     * item that compares equal to a row with the same key replaces that row.
     */
    public final void addItemsAndPush(List<FileModelItem> modelItems) {
        List<FileModelItem.FileModelGson> gsons = new ArrayList<>(modelItems.size());
        for (FileModelItem item : modelItems) {
            sortedItems.add(item);
            FileModelItem.FileModelGson gson = item.toGson(sortedItems.indexOf(item));
            gsons.add(gson);
        }
        lastSentJson = new Gson().toJson(gsons);
        if (eventSink != null) {
            LogUtils.logDebug("kmorgan", "DATA_ADD");
            LogUtils.logDebug("kmorgan", lastSentJson);
            eventSink.success(FileFlutterOperationUtils.buildFlutterJson("com.qq.qcloud.add", lastSentJson));
        }
    }

    /**
     * For each item the last row with the same cloud key, scanning from the end, is removed, and
     * the new item is inserted at its sorted place. The index sent is taken after insertion,
     * because a changed mtime can move the row.
     */
    public final void updateItemsAndPush(List<FileModelItem> modelItems) {
        List<FileModelItem.FileModelGson> gsons = new ArrayList<>(modelItems.size());
        for (FileModelItem item : modelItems) {
            for (int i = sortedItems.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(sortedItems.get(i).cloudKey, item.cloudKey)) {
                    sortedItems.removeItemAt(i);
                    break;
                }
            }
            sortedItems.add(item);
            FileModelItem.FileModelGson gson = item.toGson(sortedItems.indexOf(item));
            gsons.add(gson);
        }
        lastSentJson = new Gson().toJson(gsons);
        if (eventSink != null) {
            LogUtils.logDebug("kmorgan", "DATA_UPDATE");
            LogUtils.logDebug("kmorgan", lastSentJson);
            eventSink.success(FileFlutterOperationUtils.buildFlutterJson("com.qq.qcloud.update", lastSentJson));
        }
    }

    /**
     * The index is read before removal, so Flutter gets the position the row had; an item not
     * found in the list is sent with index -1. Lookup uses the comparator and areItemsTheSame, so
     * a fresh wrapper with the same type, mtime and key matches.
     */
    public final void deleteItemsAndPush(List<FileModelItem> modelItems) {
        List<FileModelItem.FileModelGson> gsons = new ArrayList<>(modelItems.size());
        for (int i = 0; i < modelItems.size(); i++) {
            FileModelItem modelItem = modelItems.get(i);
            FileModelItem.FileModelGson gson = modelItem.toGson(sortedItems.indexOf(modelItem));
            sortedItems.remove(modelItem);
            gsons.add(gson);
        }
        lastSentJson = new Gson().toJson(gsons);
        if (eventSink != null) {
            LogUtils.logDebug("kmorgan", "DATA_DELETE");
            LogUtils.logDebug("kmorgan", lastSentJson);
            eventSink.success(FileFlutterOperationUtils.buildFlutterJson("com.qq.qcloud.delete", lastSentJson));
        }
    }

    /**
     * Observer registered with GroupFileService in initFields; it converts service results into
     * list pushes, messages and reloads.
     */
    public class FilePresenterCallback extends GroupItemListener { // 客户端回调

        public GroupFileFragment fragment;

        public FilePresenterCallback(GroupFileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAdded(boolean success, List<ListItems.CommonItem> newItems,
                            String message) {
            // Most callbacks return early once the activity is gone or finishing or the fragment
            // is inactive; onRefresh and onRemoved2 have no guard of their own.
            if (getActivity() == null || getActivity().isFinishing() || fragment == null
                    || !fragment.isActive()) {
                return;
            }
            if (newItems == null) {
                return;
            }
            if (success) {
                List<FileModelItem> modelItems = new ArrayList<>(newItems.size());
                for (int i = 0; i < newItems.size(); i++) {
                    ListItems.CommonItem commonItem = newItems.get(i);
                    if (commonItem != null) {
                        modelItems.add(toModelItem(newItems.get(i)));
                    }
                }
                addItemsAndPush(modelItems);
                // New rows mean the list is no longer fully selected, so the select-all label is
                // reset in edit mode.
                if (editMode.get() && newItems.size() > 0) {
                    titleBarState.selectAllLabel = getString(R.string.uploadbox_select_all);
                    onTitleBarBack(titleBarState);
                }
            }
            updateEmptyViewState();
            dismissLoadingDialog();
        }

        @Override
        public void onRenamed(boolean success, String errMsg) {
            if (getActivity() == null || getActivity().isFinishing() || fragment == null
                    || !fragment.isActive()) {
                return;
            }
            if (success) {
                // A successful rename is followed by a full reload after the rename delay rather
                // than a local update.
                getHandler().sendEmptyMessageDelayed(MSG_DOUBLE_CLICK_FILE, renameReloadDelayMs);
            } else {
                showBubble(errMsg);
            }
        }

        @Override
        public void onDeleted(boolean success, String message) {
            if (getActivity() == null || getActivity().isFinishing()
                    || fragment == null || !fragment.isActive()) {
                return;
            }
            if (success) {
                showBubbleSucc(message);
            } else {
                showBubble(message);
            }
            dismissLoadingDialog();
        }

        @Override
        public void onMoved2(boolean success, List<ListItems.CommonItem> items, String message) {
            if (getActivity() == null || getActivity().isFinishing()
                    || fragment == null || !fragment.isActive()) {
                return;
            }
            if (items == null) {
                return;
            }
            if (success) {
                List<FileModelItem> modelItems = new ArrayList<>(items.size());
                List<String> remove = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    ListItems.CommonItem commonItem = items.get(i);
                    if (commonItem != null) {
                        // Moved rows are wrapped anew and removed from the list, and their cloud
                        // keys are also dropped from the music service.
                        modelItems.add(new FileModelItem(items.get(i)));
                        remove.add(commonItem.getCloudKey());
                    }
                }
                deleteItemsAndPush(modelItems);
                MusicServiceManager.getInstance().removeItems(remove, 10);
            } else {
                showBubble(message);
            }
            updateEmptyViewState();
            dismissLoadingDialog();
        }

        /**
         * Removal is handled exactly like a move: the rows leave this list.
         */
        @Override
        public void onRemoved2(boolean success, List<ListItems.CommonItem> items, String message) {
            onMoved2(success, items, message);
        }

        @Override
        public void onItemChanged(boolean success, ListItems.CommonItem item, int action, String message) {
            if (getActivity() == null || getActivity().isFinishing()
                    || fragment == null || !fragment.isActive()) {
                return;
            }
            if (item == null) {
                return;
            }
            // The changed row is replaced by cloud key through updateItemsAndPush.
            if (success) {
                List<FileModelItem> modelItems = new ArrayList<>(1);
                modelItems.add(new FileModelItem(item));
                updateItemsAndPush(modelItems);
            } else {
                showBubble(message);
            }
            showBubble(message);
            dismissLoadingDialog();
        }

        @Override
        public void onStarred(boolean success, String message) {
            if (getActivity() == null || getActivity().isFinishing()
                    || fragment == null || !fragment.isActive()) {
                return;
            }
            // The success or fail message is posted after a 500 ms delay, and the whole list is
            // pushed to Flutter again at once.
            if (success) {
                getHandler().sendEmptyMessageDelayed(MSG_REFRESH_SUCC, loadDelayMs);
            } else {
                getHandler().sendEmptyMessageDelayed(MSG_REFRESH_FAIL, loadDelayMs);
                showBubbleFail(message);
            }
            pushAllItemsJson();
        }

        /**
         * Empties the native list and sends Flutter an empty "all" payload.
         */
        @Override
        public void onRefresh() {
            sortedItems.clear();
            pushAllItemsJson();
            dismissLoadingDialog();
        }

        /**
         * Result of fetchGroup, called when the group was not cached at startup. On failure the
         * activity finishes; on success the directory state, title and first load are set up here
         * instead of in initFields.
         */
        @Override
        public void onGroupChanged(boolean success, Group newGroup, String message) {
            if (getActivity() == null || getActivity().isFinishing()
                    || fragment == null || !fragment.isActive()) {
                return;
            }
            dismissLoadingDialog();
            if (!success) {
                showBubble(message);
                finishActivity();
            } else {
                group = newGroup;
                initDirState();
                title = currentDir.mDirName;
                titleBarState.title2 = title;
                onTitleBarBack(titleBarState);
                loadDirectoryContents();
            }
        }
    }

    /**
     * Each service item becomes a new wrapper; no existing row is reused.
     */
    public FileModelItem toModelItem(ListItems.CommonItem commonItem) {
        return new FileModelItem(commonItem);
    }

    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            getRootTitleBarActivity().getTitleBar().setVisibility(View.VISIBLE);
        } else {
            getRootTitleBarActivity().getTitleBar().setVisibility(View.GONE);
        }
    }

    /**
     * True from reloadFiles until a refresh success or failure message arrives.
     */
    public boolean refreshing = false;

    /**
     * The stub is inflated on the first call only, since a ViewStub can be inflated once; later
     * calls just show the kept view and update the add button's visibility.
     */
    public void showEmptyView(boolean hasPickMode) {
        if (emptyView == null) {
            RelativeLayout container = (RelativeLayout) emptyStub.inflate();
            emptyView = container.findViewById(R.id.list_empty);
            ImageView imageView = (ImageView) container.findViewById(R.id.list_empty_pic);
            UIHelper2.setImageResourceSafely(imageView, R.drawable.img_group_file_empty);
            TextView emptyText = (TextView) container.findViewById(R.id.list_empty_text);
            createGroupButton = (TextView) container.findViewById(R.id.btn_create_group);
            emptyText.setText(R.string.dir_is_empty);
            createGroupButton.setText(R.string.add_file);
            createGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startAddFile();
                }
            });
            createGroupButton.setVisibility(hasPickMode ? View.VISIBLE : View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        createGroupButton.setVisibility(hasPickMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Before the empty view has ever been inflated there is nothing to hide.
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates extInfo when missing so the viewer can read the group owner's uin from the item.
     */
    public final void setGroupOwnerUin(ListItems.FileItem fileItem, FileModelItem modelItem) {
        if (fileItem.extInfo == null) {
            fileItem.extInfo = new FileExtInfo();
        }
        fileItem.extInfo.groupOwnerUin = modelItem.groupOwnerUin;
    }

    /**
     * Messages are dropped while the fragment is stopped.
     */
    @Override
    public void showBubbleSucc(String succMsg) {
        if (resumed) {
            super.showBubbleSucc(succMsg);
        }
    }

    @Override
    public void showBubble(String message) {
        if (resumed) {
            super.showBubble(message);
        }
    }

    /**
     * The loading dialog belongs to the activity and is shown or dismissed only while the activity
     * reports itself active.
     */
    @Override
    public void showLoadingDialog(String msg) {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.showLoadingDialog(msg);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Flips one row's checked state and keeps selectedItems, the title bar and the bottom bar in
     * step. For example, with 3 rows and 2 selected, checking the third shows the count 3 and
     * switches the label to cancel-select-all.
     */
    public void toggleSelection(BaseModelItem modelItem) {
        boolean previouslyEnabled = modelItem.checked.get();
        modelItem.checked.set(!previouslyEnabled);
        if (previouslyEnabled) {
            selectedItems.remove(modelItem);
        } else {
            selectedItems.add(modelItem);
        }
        attachToTitleBar();
        final int size = selectedItems.size();
        if (size >= 0) {
            titleBarState.title2 = size == 0
                    ? title
                    : getString(R.string.select_items, selectedItems.size());
            if (size == getSelectableCount()) {
                titleBarState.selectAllLabel = getString(R.string.cancel_select_all);
            } else {
                titleBarState.selectAllLabel = getString(R.string.uploadbox_select_all);
            }
        }
        onTitleBarBack(titleBarState);
        detachFromTitleBar();
        // The flag makes getSelectedItems rebuild the clipboard from the new selection even though
        // edit mode may not be on yet.
        fetchingSelection = true;
        final List<ListItems.CommonItem> items = getSelectedItems();
        fetchingSelection = false;
        filterItems = FileActionMenu
                .buildGroupMenuPairs(items);
        // The bottom bar's operations are built from this selection, and the listener keeps this
        // exact item list for when an operation is picked.
        getRootTitleBarActivity().updatePresenterSelection(filterItems, new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int position) {
                batchCallback.onCommonItemsChanged(items, position);
            }
        });
    }

    /**
     * Unchecks every selected row before emptying the list, so the row models do not stay checked.
     */
    public void clearSelection() {
        for (int i = 0; i < selectedItems.size(); i++) {
            BaseModelItem item = selectedItems.get(i);
            item.checked.set(false);
        }
        selectedItems.clear();
    }

    /**
     * Values written to titleBarState.loadingMode: none, or the heavy indicator during
     * reloadFiles.
     */
    private static final int LOADING_MODE_NONE = 0;
    private static final int LOADING_MODE_HRD = 1;

    /**
     * Values written to pickMode and to the right, select-all and cancel button modes; 3 shows a
     * button or text, 0 hides it.
     */
    private static final int PICK_MODE_TRANS = 0;
    private static final int PICK_MODE_BUTTON = 3;
    private static final int RIGHT_BTN_MODE_NUL = 0;
    private static final int RIGHT_BTN_MODE_TXT = 3;

    /**
     * Returns false when edit mode was already off. Otherwise Flutter is told, the selection
     * cleared, the normal title and buttons restored, and the title bar result returned.
     */
    public boolean cancelEditMode() {
        if (editMode.get()) {
            if (eventSink != null) {
                eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.edit_cancel", null));
            }
            editMode.set(false);
            clearSelection();
            getRootTitleBarActivity().refreshPresenter();
            titleBarState.rightBtnMode = RIGHT_BTN_MODE_TXT;
            boolean hasPickBtn = isRootDir & canManage.get();
            titleBarState.pickMode = hasPickBtn ? PICK_MODE_BUTTON : PICK_MODE_TRANS;
            titleBarState.selectAllMode = titleBarState.cancelMode = RIGHT_BTN_MODE_NUL;
            titleBarState.selectAllLabel = getString(R.string.uploadbox_select_all);
            titleBarState.title2 = title;
            return onTitleBarBack(titleBarState);
        }
        return false;
    }

    /**
     * The edit event goes to Flutter on every call; the title bar switches to select-all and
     * cancel only when edit mode was off and the title bar state exists.
     */
    public final void enterEditMode() {
        if (eventSink != null) {
            eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.edit", null));
        }
        if (!editMode.get() && titleBarState != null) {
            editMode.set(true);
            setTitleBarVisible(true);
            titleBarState.selectAllMode = RIGHT_BTN_MODE_TXT;
            titleBarState.cancelMode = RIGHT_BTN_MODE_TXT;
            titleBarState.pickMode = PICK_MODE_TRANS;
            titleBarState.rightBtnMode = RIGHT_BTN_MODE_NUL;
            if (selectedItems.size() == getSelectableCount()) {
                titleBarState.selectAllLabel = getString(R.string.cancel_select_all);
            } else {
                titleBarState.selectAllLabel = getString(R.string.uploadbox_select_all);
            }
            onTitleBarBack(titleBarState);
            getRootTitleBarActivity().clearPresenterSelection();
        }
    }

    /**
     * Works as a toggle: when the selected count equals the row count everything is cleared,
     * otherwise every row is selected. With 0 rows, 0 equals 0, so the clear branch runs.
     */
    public void selectAll() {
        int selected = selectedItems.size();
        int selectableCount = getSelectableCount();
        attachToTitleBar();
        if (selected == selectableCount) {
            clearSelection();
            if (eventSink != null) {
                eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.un_select_all", null));
            }
            titleBarState.title2 = title;
            titleBarState.selectAllLabel = getString(R.string.uploadbox_select_all);
        } else {
            // The selection is replaced by a new list of all rows, and each row is then marked
            // checked.
            selectedItems = copyAllItems();
            if (eventSink != null) {
                eventSink.success(FileFlutterOperationUtils.buildFlutterJsonPayload("com.qq.qcloud.select_all", null));
            }
            for (int i = 0; i < selectedItems.size(); i++) {
                BaseModelItem modelItem = selectedItems.get(i);
                modelItem.checked.set(true);
            }
            titleBarState.title2 = getString(R.string.total_select_count, selectedItems.size());
            titleBarState.selectAllLabel = getString(R.string.cancel_select_all);
        }
        onTitleBarBack(titleBarState);
        detachFromTitleBar();
    }

    /**
     * Returns a new list, so changes to the selection do not touch sortedItems.
     */
    public List<BaseModelItem> copyAllItems() {
        List<BaseModelItem> fileList = new ArrayList<>();
        if (sortedItems.size() > 0) {
            for (int i = 0; i < sortedItems.size(); i++) {
                BaseModelItem modelItem = sortedItems.get(i);
                fileList.add(modelItem);
            }
        }
        return fileList;
    }

    /**
     * Every row in the list counts as selectable.
     */
    public int getSelectableCount() {
        return sortedItems.size();
    }

    /**
     * The three registry methods forward to the Flutter view's own registry.
     */
    @Override
    public boolean hasPlugin(String key) {
        return flutterView.getPluginRegistry().hasPlugin(key);
    }

    @Override
    public <T> T valuePublishedByPlugin(String pluginKey) {
        return flutterView.getPluginRegistry().valuePublishedByPlugin(pluginKey);
    }

    @Override
    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        return flutterView.getPluginRegistry().registrarFor(pluginKey);
    }

    /**
     * Created lazily by initTransferListener and shared by all local uploads from this fragment;
     * onDestroy sets it to null.
     */
    public UploadEvents.UploadListener2 transferListener;

    /**
     * Builds the listener once and reuses it for later uploads.
     */
    public final void initTransferListener() {
        if (transferListener == null) {
            transferListener = new UploadEvents.UploadListener2() {
                @Override
                public void onUploadJobAdded(String srcPath, long totalSize, ProgressStatistics.ProgressInfo info) {
                }

                @Override
                public void onUploadStatusChanged(String s, long l, ProgressStatistics.ProgressInfo progressInfo, boolean b) {
                    // Only status 5 schedules a reload, after the upload delay; other statuses and
                    // job additions are ignored.
                    if (progressInfo.status == 5) {
                        getHandler().sendEmptyMessageDelayed(MSG_DOUBLE_CLICK_FILE, uploadReloadDelayMs);
                    }
                }
            };

        }
    }

    /**
     * Shares the selection to the group only when the network check passes, splitting it into
     * directories and files; rows that are neither are left out.
     */
    public void shareSelectedToGroup(String groupName, String groupDesc) {
        if (checkAndShowNetworkStatus()) {
            showLoadingDialog(getString(R.string.share_group_unload_2_velnelia));
            List<ListItems.CommonItem> commonItems = getSelectedItems();
            List<ListItems.FileItem> fileItems = new ArrayList<>();
            List<ListItems.DirItem> dirItems = new ArrayList<>();
            for (int i = 0; i < commonItems.size(); i++) {
                ListItems.CommonItem item = commonItems.get(i);
                if (item.isDir()) {
                    dirItems.add((ListItems.DirItem) item);
                } else if (item.isFile()) {
                    fileItems.add((ListItems.FileItem) item);
                }
            }
            groupFileService.saveItems(group, currentDir, groupName, groupDesc, fileItems, dirItems);
        }
        // Edit mode ends whether or not the share was started.
        if (editMode.get()) {
            cancelEditMode();
        }
    }

    /**
     * The network check only decides whether the bubble is shown; the upload is queued either way,
     * under the group's dir and the current directory.
     */
    public void copyLocalToGroup(List<String> localPkPaths, boolean isFile) {
        if (checkAndShowNetworkStatus()) {
            showBubble(getString(R.string.share_group_copy_local_2_group));
        }
        initTransferListener();
        UploadTaskHelper.uploadToDirItems(localPkPaths, group.dir, currentDir, isFile, transferListener);
    }

    /**
     * The copy is requested only when the network check passes.
     */
    public void copyVelneliaToGroup(List<ListItems.CommonItem> commonItems) {
        if (checkAndShowNetworkStatus()) {
            showBubble(getString(R.string.share_group_copy_velnelia_2_group));
            groupFileService.prepareCopy(group, currentDir, commonItems, null);
        }
    }

}
