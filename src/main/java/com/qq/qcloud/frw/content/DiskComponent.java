/*
 * Shows the user's cloud disk as a browsable list or grid and lets the user act on the files in
 * it. The current path is a stack of PathEntry objects, and the top entry is the dir on screen.
 * refreshDir points the loader for the current style at that dir, and the loader callback created
 * here fills the adapter, after which onDirLoaded calls updateEmptyState. loadDir separately asks
 * the sync service or the time line refresher to fetch the dir from the server, and the results
 * arrive as handler messages handled in onMessage. Edit mode turns taps into selections, and
 * toolbar, menu and dialog button ids lead to batch operations, pickers and share, with style
 * deciding which adapter and loader every path uses.
 */
package com.qq.qcloud.frw.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.SelectLimits;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.BatchDownloadActivity;
import com.qq.qcloud.activity.detail.DetailHost;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.picker.PickerChooseLocalPathActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.share.ShareMainActivity;
import com.qq.qcloud.data.AdapterHolder;
import com.qq.qcloud.data.CloudDirItem;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.data.FileObserver;
import com.qq.qcloud.data.ItemLongPressListener;
import com.qq.qcloud.data.PathEntry;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.DialogClickListener;
import com.qq.qcloud.dialog.DialogListOptionFragment;
import com.qq.qcloud.dialog.DialogOptionArgs;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.frw.MainFrameActivity;
import com.qq.qcloud.frw.component.DiskDisplayStyleComponent;
import com.qq.qcloud.frw.component.DiskTitleBar;
import com.qq.qcloud.frw.component.DiskTitleBarListener;
import com.qq.qcloud.frw.toolbar.OperationCallback;
import com.qq.qcloud.frw.base.ToolbarAction;
import com.qq.qcloud.frw.toolbar.ToolbarActionListener;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.loader.CommonItemProvider;
import com.qq.qcloud.loader.DataCallback;
import com.qq.qcloud.loader.DataLoader;
import com.qq.qcloud.loader.DirQuery;
import com.qq.qcloud.loader.FileListResult;
import com.qq.qcloud.loader.LoadResult;
import com.qq.qcloud.loader.LoaderCallbackFactory;
import com.qq.qcloud.loader.LoaderConfig;
import com.qq.qcloud.loader.SortedDirQuery;
import com.qq.qcloud.loader.SortedLoaderCallbackFactory;
import com.qq.qcloud.model.CloudFileManager;
import com.qq.qcloud.model.DirItem;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.meta.sync.service.DirSyncService;
import com.qq.qcloud.service.sync.loader.ListenerHolder;
import com.qq.qcloud.service.sync.loader.StatReporter;
import com.qq.qcloud.meta.sync.service.TimeLineRefresher;
import com.qq.qcloud.notify.view.VelraToFragment;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.PageStatistics;
import com.qq.qcloud.widget.GuidePopupWindow;
import com.qq.qcloud.widget.PopupWindowBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * One object takes list clicks, grid long presses, dialog buttons, toolbar actions and title bar
 * events, so all of them share the dir stack, the style and the editing flag inherited from
 * ContentComponentBase.
 */
public class DiskComponent
        extends ContentComponentBase
        implements AdapterView.OnItemClickListener,
                   AdapterView.OnItemLongClickListener, DetailHost, ItemLongPressListener, DialogClickListener,
                   ToolbarActionListener, DiskTitleBarListener {
    /**
     * Handler message codes that onMessage switches on; they are only compared against
     * message.what.
     */
    private static final int MSG_REFRESH_DIR = 100;
    private static final int MSG_REFRESH_DIR_FAIL = 101;
    private static final int MSG_REFRESH_DIR_BY_AD = 102;
    private static final int MSG_REFRESH_DIR_BY_NETWORK = 103;
    private static final int MSG_SHOW_GUIDE = 104;
    /**
     * Sentinel for "no dir", as returned by getPendingDirId and expected from the folder picker
     * and the detail result.
     */
    private static final long INVALID_DIR = -1;

    /**
     * Tags of child dialog fragments; onDialogClick finds each dialog again by the same tag to
     * dismiss it after its button is handled.
     */
    private static final String POP_REFRESH = "force_refresh";
    private static final String POP_STYLE = "style";
    private static final String POP_COLLECTION = "first_favorite";
    private static final String POP_ALERT = "alert";
    private static final String POP_SHOW_OP = "disk_show_op";
    private static final String POP_CREATE = "disk_new_dir";
    /**
     * Despite its name, this tag is used for every BatchOperationFragment shown here, including
     * delete (operation 32) and favorite (operation 2), so createBatchFragment can always find and
     * remove the previous one.
     */
    private static final String FRAG_MOVE = "batch move";

    /**
     * The two guide keys are global flags that become false once a guide is shown; the style key
     * is stored prefixed with the user's uin.
     */
    private static final String PREFS_KEY_GUIDE_ADD = "add_button";
    private static final String PREFS_KEY_GUIDE_TIMELINE = "image_time_line";
    private static final String PREFS_KEY_DISK_STYLE = "disk_style";

    PullToRefreshListView listView;
    private BaseAdapter adapter;
    /**
     * emptyView is the container the list shows when the adapter is empty; updateEmptyState picks
     * which of the loading, picture or text children inside it is visible.
     */
    private View emptyView;  // 普通文件列表为空
    View emptyPicView; // 网盘为空的图片
    View emptyTextView; // 网盘为空的文字
    View emptyLoadingView;
    private TextView footerInfoView;
    private DiskTitleBar titleBar;
    private View searchContainer;
    private View velraToView;

    /**
     * Both adapters live as long as the component; the adapter field points to whichever one
     * refreshAdapter chose for the current style.
     */
    DiskListAdapter listAdapter;
    DiskGridAdapter gridAdapter;
    /**
     * Style 3 selects the grid adapter and any other value the list adapter with that style. Style
     * 2 selects the loader named gridLoader with a sorted query, while other values use
     * listLoader. It is read from preferences with default 2.
     */
    int style;
    /**
     * Set from the folder picker result before MoveFilesTask is posted, and handed out through
     * getPickedDirId.
     */
    private long pickedDirId;
    long[] selectedFileIds;
    boolean selectionChanged;

    /**
     * Built once in onCreate from the account's root dir; its id is what atRootDir and goUp
     * compare against.
     */
    private PathEntry rootDir;
    /**
     * The bottom entry is the root (buildDirChain also puts rootDir first), and the top is the dir
     * on screen; goUp never pops the root entry.
     */
    private final Stack<PathEntry> dirStack;
    private String currentDirName;
    private boolean atRootDir;

    DataLoader<CloudFileItem, FileListResult> listLoader;
    DataLoader<CloudFileItem, LoadResult> gridLoader;
    private DataCallback<CloudFileItem> loaderCallback;
    /**
     * Scroll position to restore for the dir being shown, or -1 for none; refreshDir copies it
     * from the top entry's saved position.
     */
    int pendingPosition;
    int titleBarHeight;
    private boolean showAddGuide;
    private boolean showTimeLineGuide;
    /**
     * onActivityCreated already loads the dir, so the first onResume skips the extra loader
     * refresh and later resumes do it.
     */
    protected boolean firstResume;

    /**
     * Passed to every DirSyncService refresh and forceRefresh call so the server result comes back
     * to this component.
     */
    private ListenerHolder<String> refreshCallback = new DirRefreshListener(this);

    /**
     * Given only to the grid adapter in onCreate.
     */
    private FileObserver folderListener = new FolderChangeListener(this);

    /**
     * Starts at the root with no pending scroll and both guides allowed; rootDir and the stack
     * contents are filled in onCreate.
     */
    public DiskComponent() {
        this.dirStack = new Stack<PathEntry>();
        this.atRootDir = true;
        this.currentDirName = "";
        this.pendingPosition = -1;
        this.showAddGuide = true;
        this.showTimeLineGuide = true;
        this.firstResume = true;
        rootDir = null;
    }

    // Used by the listener classes of this package.
    static void startLoadDir(DiskComponent component, Boolean manual, boolean tryForce) {
        component.loadDir(manual, tryForce);
    }

    /**
     * Picks the loader the same way refreshDir does: gridLoader for style 2, listLoader otherwise.
     */
    static DataLoader currentLoader(DiskComponent component) {
        return component.style == 2 ? component.gridLoader : component.listLoader;
    }

    /**
     * Returns -1 so a caller can clear the position and assign the same value in one expression.
     */
    static int clearPendingPosition(DiskComponent component) {
        component.pendingPosition = -1;
        return -1;
    }

    /** The dir's files arrived in the adapter: the empty view and footer follow them. */
    static void onDirLoaded(DiskComponent component) {
        component.updateEmptyState();
    }

    /** A pull on the list refreshes the dir from the server; a long pull asks to refresh it anew. */
    @Override
    public void onRefresh() {
        // A plain pull refreshes normally; when isLongPull is true, loadDir shows the force
        // refresh confirmation instead.
        startLoadDir(this, true, listView.isLongPull());
    }

    /** The files and dirs the dir holds, as the meta data counts them. */
    @Override
    public long getTotalCount() {
        // The meta data counts cover the whole dir even when not every row is loaded; for example,
        // 3 sub dirs and 10 files give 13. When the current id is not found as a CloudDirItem, the
        // loaded row count is used instead.
        CloudFileItem item = CommonItemProvider.findItem(getCurrentDirId());
        if (item instanceof CloudDirItem) {
            return ((CloudDirItem) item).dirCount + ((CloudDirItem) item).fileCount;
        }
        return getCurrentCount();
    }

    /** The rows the list shows now. */
    @Override
    public long getCurrentCount() {
        // Counts only adapter rows, not the header and footer views added to the ListView; it is 0
        // before an adapter is set.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Adapter choice by style: 3 is the grid, every other value the list.
     */
    static AdapterHolder currentAdapter(DiskComponent component) {
        return component.style == 3 ? component.gridAdapter : component.listAdapter;
    }

    /**
     * Builds the time line guide popup with a dimmed background and hands the popup to the button
     * listener so the click can act on it.
     */
    static void showTimeLineGuidePopup(DiskComponent component) {
        PopupWindowBase popupWindow = new GuidePopupWindow(component.getActivity());
        View guideView = LayoutInflater.from(VelneliaApplication.getInstance()).inflate(
                R.layout.guide_show_time_line, null);
        popupWindow.setContent(guideView, -1, -1);
        popupWindow.setBackgroundAlpha(0.7f);
        popupWindow.show(0);
        guideView.findViewById(R.id.guide_btn).setOnClickListener(
                new TimeLineGuideClickListener(component, popupWindow));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the root entry, the adapters and the guide flags, and starts the dir sync
        // service and a time line refresh.
        super.onCreate(savedInstanceState);
        Logger.debug(getComponentName(), "on create");
        // The root entry is created only when absent; its name is the disk tab title, and it uses
        // the id and key of the root dir of the current uin with no saved position.
        if (rootDir == null) {
            VelneliaApplication application = VelneliaApplication.getInstance();
            DirItem root = CloudFileManager.getInstance(application).getRootDir(String.valueOf(application.getUin()));
            String rootString = getString(R.string.tab_disk);
            rootDir = new PathEntry(rootString, root.getInfo().getId(), root.getInfo().getKey(), -1);
        }
        // The root is pushed only into an empty stack, so a stack this instance already holds is
        // kept.
        if (dirStack.size() <= 0) {
            dirStack.push(rootDir);
        }
        VelneliaApplication.getInstance().getDirSyncService().start();
        TimeLineRefresher.getInstance().refresh();
        listAdapter = new DiskListAdapter(getActivity());
        gridAdapter = new DiskGridAdapter(getActivity());
        // Only the grid adapter gets the folder observer and the long-press listener; list long
        // presses come through onItemLongClick.
        gridAdapter.setFileObserver(folderListener);
        gridAdapter.setItemLongPressListener(this);

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);

        // The add guide is shown 500 ms later through MSG_SHOW_GUIDE, whose handler also stores
        // false so it appears once. The time line guide flag is checked later in enterDir.
        showAddGuide = VelneliaApplication.getInstance().getAppPreferences().getBoolean(PREFS_KEY_GUIDE_ADD, true);
        showTimeLineGuide = VelneliaApplication.getInstance().getAppPreferences().getBoolean(PREFS_KEY_GUIDE_TIMELINE, true);
        if (showAddGuide) {
            showAddGuide = false;
            getHandler().sendEmptyMessageDelayed(MSG_SHOW_GUIDE, 500);
        }
        StatReporter.report(DirType.DIR.getValue());
    }

    /**
     * Rebuilds the path to a dir another screen asked to open. It walks parent ids upward from the
     * pending dir and prepends each entry until it meets the root id. For dir C in B in root, v
     * grows [C], then [B, C], then [root, B, C]. The pending id is cleared first, so a failed walk
     * is not retried. It returns null when no dir is pending or the parent chain ends before the
     * root.
     */
    private Collection<PathEntry> buildDirChain() {
        long fileId = ((MainFrameActivity) getActivity()).getPendingDirId();
        if (fileId != INVALID_DIR) {
            ((MainFrameActivity) getActivity()).clearPendingDirId();
            Vector<PathEntry> v = new Vector<PathEntry>();
            CloudFileManager fileManager = CloudFileManager.getInstance(VelneliaApplication.getInstance());
            DirItem item = fileManager.findDir(String.valueOf(VelneliaApplication.getInstance().getUin()), Long.valueOf(fileId));
            while (item != null && item.getInfo() != null) {
                PathEntry pe = new PathEntry(item.getInfo().getName(), item.getInfo().getId(),
                        item.getInfo().getKey(), -1);
                // Inserting at the front keeps the chain ordered from the root down to the
                // requested dir.
                v.add(0, pe);
                if (pe.id == rootDir.id) {
                    // The root found by the walk is swapped for the existing rootDir object, so
                    // the stack bottom is the same entry goUp and refreshDir compare with.
                    v.set(0, rootDir);
                    return v;
                }
                item = fileManager.findDir(String.valueOf(VelneliaApplication.getInstance().getUin()), item.getInfo().getParentId());
            }
            return null;
        }
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflates the tab layout, wires the empty, title bar and search views, and adds two
        // header rows (a blank view and the search bar) and one footer row to the list.
        View fragView = inflater.inflate(R.layout.fw_tab_disk, container, false);
        listView = (PullToRefreshListView) fragView.findViewById(R.id.list_view);
        emptyView = fragView.findViewById(R.id.list_empty);
        emptyPicView = fragView.findViewById(R.id.list_empty_pic);
        emptyTextView = fragView.findViewById(R.id.list_empty_text);
        emptyLoadingView = fragView.findViewById(R.id.list_empty_loading);
        listView.setEmptyView(emptyView, false);
        velraToView = fragView.findViewById(R.id.yellow_bar);
        // Long clicks go to onItemLongClick, which handles only the list adapter; the grid adapter
        // reports its own long presses.
        listView.getRefreshableView().setOnItemLongClickListener(this);

        titleBar = (DiskTitleBar) fragView.findViewById(R.id.fw_title_bar);
        titleBar.setBackVisible(false);
        titleBar.setListener(this);

        View headerSearch = inflater.inflate(R.layout.widget_search_bar, null, false);
        headerSearch.setOnClickListener(new SearchResultListener(this));

        // Because of these header rows, the click handlers use the row id as the adapter index and
        // reject ids outside 0 to count minus 1 instead of relying on the list position.
        listView.getRefreshableView().addHeaderView(new View(this.getActivity()), null, true);
        listView.getRefreshableView().addHeaderView(headerSearch, null, true);
        searchContainer = headerSearch.findViewById(R.id.search_container);
        View footerView = inflater.inflate(R.layout.widget_disk_list_footer_view, null, false);
        footerInfoView = (TextView) footerView.findViewById(R.id.disk_dir_info);
        listView.getRefreshableView().addFooterView(footerView);
        return fragView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Places VelraToFragment in the yellow bar container.
        getChildFragmentManager().beginTransaction().replace(R.id.yellow_bar,
                new VelraToFragment(), "yellow").commit();
        ((MainFrameActivity) getActivity()).setTabComponent(0, this);
        // The style is stored per account under the uin plus "disk_style", and it must be read
        // before refreshAdapter and refreshDir, which both branch on it.
        style = VelneliaApplication.getInstance().getAppPreferences().getInt(
                VelneliaApplication.getInstance().getUin() + PREFS_KEY_DISK_STYLE, 2);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
        // When another screen asked for a dir, its chain replaces the stack before the first load,
        // so the screen opens there instead of at the root.
        Collection<PathEntry> dirList = buildDirChain();
        if (dirList != null) {
            dirStack.clear();
            dirStack.addAll(dirList);
        }
        // Order matters: the adapter must be on the list before refreshDir fills it.
        // refreshDir(false) keeps existing rows, and loadDir(false, false) then asks the server
        // without the manual-refresh behaviour.
        refreshAdapter();
        refreshDir(false);
        loadDir(false, false);
        VelneliaApplication.getInstance().getNoticeChecker().check();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handles a dir requested while the screen already exists: the stack is rebuilt if the
        // chain can be found, and the dir is reloaded with the rows cleared.
        long fileId = ((MainFrameActivity) getActivity()).getPendingDirId();
        if (fileId != INVALID_DIR) {
            Collection<PathEntry> dirList = buildDirChain();
            if (dirList != null) {
                dirStack.clear();
                dirStack.addAll(dirList);
            }
            refreshDir(true);
        }
    }

    /**
     * Forgets every saved scroll position, because positions recorded under one adapter do not
     * apply to the other.
     */
    private void resetPositions() {
        pendingPosition = -1;
        for (PathEntry e : dirStack) {
            e.position = -1;
        }
    }

    /**
     * Style 3 shows the grid adapter; any other style sets that style on the list adapter first so
     * its rows are drawn in the new layout.
     */
    private void refreshAdapter() {
        if (style == 3) {
            adapter = gridAdapter;
        } else {
            listAdapter.setStyle(style);
            adapter = listAdapter;
        }
        listView.setAdapter(adapter);
    }

    /**
     * Asks the server for the top dir. Time line dirs go to TimeLineRefresher and other dirs to
     * DirSyncService. A manual long pull shows a confirm dialog whose buttons (119 and 120) start
     * a forced or a plain refresh in onDialogClick. manual is unboxed here and must not be null.
     */
    private void loadDir(Boolean manual, boolean tryForce) {
        if (checkNetwork(manual.booleanValue()) && dirStack.size() > 0) {
            PathEntry top = dirStack.peek();
            if (top.timeLine) {
                TimeLineRefresher.getInstance().refreshDir(top.key, manual, new TimeLineRefreshListener(this));
            } else {
                DirSyncService dataSevice = VelneliaApplication.getInstance().getDirSyncService();
                if (tryForce && manual) {
                    DialogAlertFragment.newInstance(new AlertDialogBuilder()
                            .setMessage(getString(R.string.force_refresh_tips))
                            .setPositiveId(119).setNegativeId(120))
                            .show(getChildFragmentManager(), POP_REFRESH);

                } else {
                    dataSevice.refresh(top.key, manual, refreshCallback);
                }
                // A manual refresh at the root also invalidates and re-runs the time line refresh,
                // since the time line is reachable from the root.
                if (manual && atRootDir) {
                    TimeLineRefresher refresher = TimeLineRefresher.getInstance();
                    TimeLineRefresher.invalidate();
                    refresher.refresh();
                }
            }
        } else {
            // With no network or an empty stack, the message is posted at once so the pull spinner
            // stops and the dir counts as refreshed, letting the empty view show its final state.
            getHandler().sendEmptyMessageDelayed(MSG_REFRESH_DIR_BY_NETWORK, 0);
        }
    }

    @Override
    protected final void onMessage(Message message) {
        int msg = message.what;
        switch (msg) {
            case MSG_REFRESH_DIR: {
                listView.onRefreshSuccess();
                AdapterHolder f = style == 3 ? gridAdapter : listAdapter;
                f.getAdapter().notifyDataSetChanged();
                break;
            }
            case MSG_REFRESH_DIR_FAIL: {
                listView.onRefreshComplete();
                AdapterHolder f = style == 3 ? gridAdapter : listAdapter;
                f.getAdapter().notifyDataSetChanged();
                int error = message.arg1;
                // Error 1019 gets its own "dir does not exist" tip; every other code goes to the
                // shared handleErrorCode.
                if (error == 1019) {
                    showTip(R.string.refresh_dir_not_exist);
                } else {
                    handleErrorCode(error);
                }
                Logger.info(getComponentName(), "refresh error:" + error);
                break;
            }
            case MSG_REFRESH_DIR_BY_AD: {
                // message.obj carries the dir key; only an answer for the dir still on top marks
                // it refreshed, so a late answer for a dir the user has left does not change the
                // current empty view.
                if (dirStack.peek().key.equals(message.obj)) {
                    dirStack.peek().refreshed = true;
                    Logger.debug(getComponentName(), "set refresh return " + message.obj);
                    updateEmptyState();
                }
                AdapterHolder f = style == 3 ? gridAdapter : listAdapter;
                f.getAdapter().notifyDataSetChanged();
                break;
            }
            case MSG_REFRESH_DIR_BY_NETWORK: {
                listView.onRefreshComplete();
                // Marks the top dir refreshed even though nothing was fetched, so updateEmptyState
                // stops showing the loading view for it.
                dirStack.peek().refreshed = true;
                AdapterHolder f = style == 3 ? gridAdapter : listAdapter;
                f.getAdapter().notifyDataSetChanged();
                break;
            }
            case MSG_SHOW_GUIDE: {
                // The flag is committed before the popup is shown, so the add guide appears at
                // most once even if showing it fails.
                VelneliaApplication.getInstance().getAppPreferences().edit().putBoolean(PREFS_KEY_GUIDE_ADD, false)
                        .commit();
                PopupWindowBase popupWindow = new GuidePopupWindow(getActivity());
                View ditlView = LayoutInflater.from(VelneliaApplication.getInstance()).inflate(
                        R.layout.guide_add_btn, null);
                popupWindow.setContent(ditlView, -1, -1);
                popupWindow.setBackgroundAlpha(0.7f);
                popupWindow.show(0);
                ditlView.findViewById(R.id.guide_btn).setOnClickListener(
                        new AddGuideClickListener(this, popupWindow));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listAdapter.resume();
        gridAdapter.resume();
        DataLoader loader = style == 2 ? gridLoader : listLoader;
        if (loader != null) {
            loader.setCallback(loaderCallback);
            loader.resume();
        }
        // The first resume follows the initial load; later resumes re-run the loader to pick up
        // changes made while the screen was away.
        if (firstResume) {
            firstResume = false;
        } else {
            loader = style == 2 ? gridLoader : listLoader;
            if (loader != null) {
                loader.refresh();
            }
        }

        updateTitle();
        // Unless the page mode is 5, the last dir id is reset to -1; onHiddenChanged stores the
        // current dir there when the tab is hidden.
        if (VelneliaApplication.getInstance().getPageMode() != 5) {
            VelneliaApplication.getInstance().setLastDirId(-1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 123: {
                if (resultCode == Activity.RESULT_OK) {
                    long dirId = PickerVelneliaFolderActivity.getSelectedDirId(data);
                    Logger.info(getComponentName(), "pick dir for move:" + dirId);
                    if (dirId != INVALID_DIR) {
                        pickedDirId = dirId;
                        // pickedDirId is stored first because the move task is posted 10 ms later
                        // and getPickedDirId hands this value out.
                        getHandler().postDelayed(new MoveFilesTask(this), 10);
                    }
                    break;
                }
                return;
            }
            case 1111: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long dirId = data.getLongExtra("meta.id", INVALID_DIR);
                    if (dirId != INVALID_DIR) {
                        CloudFileItem item = CommonItemProvider.findItem(dirId);
                        // Type 7 is what this class treats as a dir (it casts such items to
                        // CloudDirItem), so only a dir id returned by the detail screen is
                        // entered.
                        if (item != null && item.type == 7) {
                            Logger.info(getComponentName(), "change dir from view detail dir activity");
                            enterDir(item);
                            break;
                        } else {
                            Logger.error(getComponentName(), "can't find dir to open id:" + dirId);
                        }
                    }
                }
                break;
            }
            case 8000: {
                MainFrameActivity activity = (MainFrameActivity) getActivity();
                activity.handleRequestResult();
                break;
            }
            case 40000: {
                if (resultCode == Activity.RESULT_OK) {
                    List<CloudFileItem> files;
                    if (adapter instanceof DiskListAdapter) {
                        files = listAdapter.getSelectedItems();
                    } else {
                        files = gridAdapter.getSelectedItems();
                    }
                    // Only plain files are saved. When no file ids result and the selection holds
                    // dirs, a tip says dirs cannot be saved.
                    long[] needSave = FileIdJoiner.toIdArray(FileIdJoiner.filterFiles(files));
                    if (needSave != null) {
                        String dstDir = data.getStringExtra("LOCAL_DIR");
                        Logger.debug(getComponentName(), "save to dst dir" + dstDir);
                        Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
                        intent.putExtra("LOCAL_DIR", dstDir);
                        intent.putExtra("file_ids", needSave);
                        startActivity(intent);
                    } else if (FileIdJoiner.containsDir(files)) {
                        showTip(R.string.view_save_not_support_dir);
                    }
                    break;
                }
                return;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Removes any fragment still under the shared tag before a new one is created, so two batch
     * operations never sit under the same tag; callers show the new one with FRAG_MOVE.
     */
    final BatchOperationFragment createBatchFragment() {
        Fragment old = getChildFragmentManager().findFragmentByTag(FRAG_MOVE);
        if (old != null) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.remove(old).commit();
            Logger.debug(getComponentName(), "old fragment exist, remove it before add");
        }
        return new BatchOperationFragment();
    }

    @Override
    public void onPause() {
        // Both adapters and both loaders are paused whichever style is active, since either may
        // have been used.
        super.onPause();
        listAdapter.pause();
        gridAdapter.pause();
        if (gridLoader != null) {
            gridLoader.pause();
        }
        if (listLoader != null) {
            listLoader.pause();
        }
    }

    @Override
    public void onStop() {
        if (gridLoader != null) {
            gridLoader.release();
        }
        if (listLoader != null) {
            listLoader.release();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void beginEdit() {
        super.beginEdit();
        titleBar.showEditLayer();
        searchContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.INVISIBLE);
        if (adapter instanceof DiskListAdapter) {
            listAdapter.setEditMode(true);
        } else {
            gridAdapter.setEditMode(true);
        }
        velraToView.setVisibility(View.GONE);
        // show the edit toolbar at last
        ((MainFrameActivity) getActivity()).showOperationBar();
    }

    @Override
    public final void endEdit() {
        super.endEdit();
        titleBar.hideEditLayer();
        searchContainer.setVisibility(View.VISIBLE);
        if (adapter instanceof DiskListAdapter) {
            listAdapter.setEditMode(false);
        } else {
            gridAdapter.setEditMode(false);
        }
        updateEmptyState();
        long lastVelraToId = VelneliaApplication.getInstance().getUserPreferences().getLong(
                VelneliaApplication.getInstance().getUin() + "key_last_yellow_bar_id", 0);
        if (VelneliaApplication.getInstance().getUserPreferences().getBoolean(
                VelneliaApplication.getInstance().getUin() + "key_yellow_bar_show_state" + lastVelraToId,
                false)) {
            velraToView.setVisibility(View.VISIBLE);
        }
        ((MainFrameActivity) getActivity()).showTabBar();
    }

    @Override
    public final List<CloudFileItem> getSelectedItems() {
        List<CloudFileItem> files;
        if (adapter instanceof DiskListAdapter) {
            files = listAdapter.getSelectedItems();
        } else {
            files = gridAdapter.getSelectedItems();
        }
        return files;
    }

    @Override
    public final boolean onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && editing) {
            endEdit();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !atRootDir) {
            goUp();
            return true;
        } else {
            return super.onKey(keyCode, event);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = (int) id;
        if (index >= 0 && index < adapter.getCount()) {
            if (editing) {
                onItemTapped(index);
            } else {
                openItem(index);
            }
        } else {
            Logger.error(getComponentName(), "on item click out of index");
        }
    }

    /**
     * Read-only items ignore taps. Time line dirs are never toggled. A new item cannot be selected
     * once MAX_SELECT_COUNT items are, though deselecting always works: at the limit, tapping a
     * selected item unselects it and tapping another shows the limit message.
     */
    final void onItemTapped(int index) {
        boolean grid = adapter instanceof DiskGridAdapter;
        CloudFileItem c;
        if (grid) {
            c = (CloudFileItem) ((DiskGridAdapter) adapter).getItem(index);
        } else {
            c = ((DiskListAdapter) adapter).getFileItem(index);
        }
        if (!c.isReadOnly()) {
            if (grid) {
                boolean isImageTimeLine = c.type == 7
                        && ((CloudDirItem) c).timeLine;
                if (!isImageTimeLine && !gridAdapter.isSelected(c.id)
                        && gridAdapter.getSelectedCount() >= SelectLimits.MAX_SELECT_COUNT) {
                    showMessage(getString(R.string.select_max_text, SelectLimits.MAX_SELECT_COUNT));
                } else {
                    if (!(c.type == 7 && ((CloudDirItem) c).timeLine)) {
                        gridAdapter.toggleSelection(c.id);
                    }
                }
            } else {
                boolean isImageTimeLine = c.type == 7
                        && ((CloudDirItem) c).timeLine;
                if (!isImageTimeLine && !listAdapter.isSelected(c.id)
                        && listAdapter.getSelectedCount() >= SelectLimits.MAX_SELECT_COUNT) {
                    showMessage(getString(R.string.select_max_text, SelectLimits.MAX_SELECT_COUNT));
                } else {
                    if (!(c.type == 7 && ((CloudDirItem) c).timeLine)) {
                        listAdapter.toggleSelection(c.id);
                    }
                }
            }
            // Redraws the rows and pushes the new selection to updateSelection so the toolbar and
            // title follow it.
            adapter.notifyDataSetChanged();
            updateSelection(adapter instanceof DiskListAdapter ? listAdapter.getSelectedItems()
                    : gridAdapter.getSelectedItems());
        }
    }


    @Override
    public boolean onDialogClick(int what, Bundle args) {
        boolean success = true;
        switch (what) {
            case 114: {
                // The item index was stored in the dialog's bundle by showItemOptions; -1 means no
                // index was passed.
                int itemIndex = args.getInt("DIALOG_FRAGMENT_FILE_ID", -1);
                if (itemIndex != -1) {
                    openItem(itemIndex);
                }
                Fragment f = getChildFragmentManager().findFragmentByTag(POP_SHOW_OP);
                if (f != null && f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
                break;
            }
            case 115: {
                int itemIndex = args.getInt("DIALOG_FRAGMENT_FILE_ID", -1);
                if (itemIndex != -1) {
                    CloudFileItem item = getItemAt(itemIndex);
                    Intent viewIntent = new Intent(getActivity(), ViewDetailActivity.class);
                    viewIntent.putExtra("meta.id", item.id);
                    // Dirs open the detail screen with this flag false, files with it true.
                    if (item.type == 7) {
                        viewIntent.putExtra("view_mode_dimensional_code", false);
                    } else {
                        viewIntent.putExtra("view_mode_dimensional_code", true);
                    }
                    viewIntent.putExtra("directory_id", (dirStack.size() > 0) ? dirStack.peek().id
                            : 0L);
                    // The detail screen gets sort type 1 when style 2 is active, the same value
                    // openItem passes for files.
                    viewIntent.putExtra("sort_type", (style == 2) ? 1
                            : 0);
                    // Dir details are started for a result so that a dir id returned under request
                    // 1111 can be entered.
                    if (item.type == 7) {
                        startActivityForResult(viewIntent, 1111);
                    } else {
                        startActivity(viewIntent);
                    }
                }
                Fragment f = getChildFragmentManager().findFragmentByTag(POP_SHOW_OP);
                if (f != null && f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
                break;
            }
            case 116: {
                Intent intent = new Intent(getActivity(), PickerChooseLocalPathActivity.class);
                startActivityForResult(intent, 40000);
                Fragment f = getChildFragmentManager().findFragmentByTag(POP_ALERT);
                if (f != null && f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
                break;
            }
            case 117:
            case 118: {
                BatchOperationFragment c = createBatchFragment();
                c.setOperationId(2);
                c.show(getChildFragmentManager(), FRAG_MOVE);
                Fragment f = getChildFragmentManager().findFragmentByTag(POP_COLLECTION);
                if (f != null && f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
                // Both buttons proceed with the favorite operation and clear the first-use flag,
                // so the explanation is shown once.
                VelneliaApplication.getInstance().getAppPreferences().edit().putBoolean("first_use_favorite",
                        false).commit();
                break;
            }
            case 119: {
                PathEntry top = dirStack.peek();
                // Forced refresh of the top dir after the user confirmed; the result comes back
                // through refreshCallback like a normal refresh.
                VelneliaApplication.getInstance().getDirSyncService().forceRefresh(top.key, true, refreshCallback);
                Logger.info(getComponentName(), "start force refresh, dir id:" + top.key);
                Fragment f = getChildFragmentManager().findFragmentByTag(POP_REFRESH);
                if (f != null && f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
                break;
            }
            case 120: {
                Logger.info(getComponentName(), "cancel force refresh");
                PathEntry top = dirStack.peek();
                VelneliaApplication.getInstance().getDirSyncService().refresh(top.key, true, refreshCallback);
                Fragment f = getChildFragmentManager().findFragmentByTag(POP_REFRESH);
                if (f != null && f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
                break;
            }
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * Makes the top entry the shown dir: it updates atRootDir, the name and the scroll position,
     * optionally clears the rows, points the loader for the style at the dir's id and binds the
     * list adapter to it. Loaders are created once, share loaderCallback and are reused for later
     * dirs.
     */
    private void refreshDir(boolean refresh) {
        PathEntry top = dirStack.peek();
        atRootDir = top.id == rootDir.id;
        currentDirName = top.name;
        pendingPosition = top.position;
        if (refresh) {
            if (style == 3) {
                gridAdapter.clear();
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.clear();
                listAdapter.notifyDataSetChanged();
            }
            // The list stays hidden until updateEmptyState makes it visible after the new rows
            // arrive, so stale rows are not seen.
            listView.setVisibility(View.INVISIBLE);
        }
        // Passing 0 and 0 hides the footer until the new dir's counts are known.
        updateFooter(0, 0);

        if (loaderCallback == null) {
            loaderCallback = new DirLoadCallback(this);
        }

        if (style == 2) {
            if (gridLoader == null) {
                gridLoader = new DataLoader<>(null, new SortedLoaderCallbackFactory(
                        LoaderConfig.SORTED), loaderCallback);
            }
            // Before the screen is resumed the loader is paused before load, so the new query is
            // queued but not delivered until the loader is resumed by onResume or onOpEnd; on a
            // resumed screen it delivers at once.
            gridLoader.setCallback(loaderCallback);
            if (isResumed()) {
                gridLoader.resume();
            } else {
                gridLoader.pause();
            }
            SortedDirQuery gridRequest = new SortedDirQuery(top.id);
            gridLoader.load(gridRequest);
        } else {
            if (listLoader == null) {
                listLoader = new DataLoader<>(null, new LoaderCallbackFactory(LoaderConfig.DEFAULT),
                        loaderCallback);
            }
            listLoader.setCallback(loaderCallback);
            if (isResumed()) {
                listLoader.resume();
            } else {
                listLoader.pause();
            }
            DirQuery listRequest = new DirQuery(top.id);
            listLoader.load(listRequest);
        }

        // The list adapter is bound with mode 1 for style 2 and 0 otherwise, in every style.
        listAdapter.bindDir(style != 2 ? 0 : 1, top.id, this);
    }

    /**
     * The item for the current dir id is cast to CloudDirItem. With rows, the footer shows the
     * dir's counts; without rows, the loading view shows until the dir is marked refreshed, then a
     * picture at the root or text in a sub dir. In both cases a time line dir hides the title
     * bar's more button.
     */
    private void updateEmptyState() {
        long fileId = dirStack.size() > 0 ? dirStack.peek().id : 0L;
        CloudDirItem item = (CloudDirItem) CommonItemProvider.findItem(fileId);
        boolean isFileDel = item == null ? false : item.timeLine;

        listView.setVisibility(View.VISIBLE);
        if (adapter.getCount() > 0) {
            if (item != null) {
                updateFooter(item.dirCount, item.fileCount);
            }
            emptyView.setVisibility(View.INVISIBLE);
            if (isFileDel) {
                titleBar.setMoreVisible(false);
            } else {
                titleBar.setMoreVisible(true);
            }
        } else {
            updateFooter(0, 0);
            emptyView.setVisibility(View.VISIBLE);
            if (!dirStack.peek().refreshed) {
                emptyLoadingView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.INVISIBLE);
                emptyPicView.setVisibility(View.INVISIBLE);
            } else {
                if (atRootDir) {
                    emptyLoadingView.setVisibility(View.INVISIBLE);
                    emptyPicView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);
                } else {
                    emptyLoadingView.setVisibility(View.INVISIBLE);
                    emptyPicView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
            if (isFileDel) {
                titleBar.setMoreVisible(false);
            } else {
                titleBar.setMoreVisible(true);
            }
        }
    }

    private void updateTitle() {
        if (atRootDir) {
            titleBar.setBackVisible(false);
        } else {
            titleBar.setBackVisible(true);
        }
        titleBar.setTitle(currentDirName);
    }

    /**
     * 第一个参数表示文件夹个数;第二个参数表示文件个数
     */
    private void updateFooter(int folder, int file) {
        if (folder == 0 && file == 0) {
            footerInfoView.setVisibility(View.GONE);
        } else {
            footerInfoView.setVisibility(View.VISIBLE);
            String footerStr = "";
            if (folder == 0) {
                footerStr = getString(R.string.view_dir_count_only_file, file);
            } else if (file == 0) {
                footerStr = getString(R.string.view_dir_count_only_folder, folder);
            } else {
                footerStr = getString(R.string.disk_footer_content, folder, file);
            }
            footerInfoView.setText(footerStr);
        }
    }

    /**
     * Dirs are entered and counted in statistics; files are opened with the current dir id and
     * sort type 1 when style 2 is active, 0 otherwise.
     */
    final void openItem(int position) {
        CloudFileItem item = getItemAt(position);
        if (item.type == 7) {
            enterDir(item);
            int countId = VelneliaApplication.getInstance().getStatId("LibDisk", 11, 0);
            getActivity();
            StatisticsReporter.getInstance().report(countId);
        } else {
            FileIdJoiner.openFile(getActivity(), item, false, dirStack.peek().id, 0, (style == 2) ? 1 : 0);
        }
    }

    /**
     * Grid items come from getItem and list items from getFileItem, each cast from the adapter
     * currently on screen.
     */
    private CloudFileItem getItemAt(int position) {
        CloudFileItem item;
        if (adapter instanceof DiskGridAdapter) {
            DiskGridAdapter adapter = (DiskGridAdapter) this.adapter;
            item = (CloudFileItem) adapter.getItem(position);
        } else {
            DiskListAdapter adapter = (DiskListAdapter) this.adapter;
            item = adapter.getFileItem(position);
        }
        return item;
    }

    /**
     * Saves the first visible row in the entry being left (refreshDir restores it as
     * pendingPosition when that entry is on top again), pushes the new dir and loads it. The time
     * line guide shows once, only at the root when the item name equals the fixed name string,
     * after the flag is stored.
     */
    private void enterDir(CloudFileItem item) {
        boolean showGuide = showTimeLineGuide && atRootDir
                && "\ub0b4 \ud074\ub77c\uc6b0\ub4dc \uc568\ubc94".equals(item.name);
        currentDirName = item.name;
        dirStack.peek().position = listView.getRefreshableView().getFirstVisiblePosition();
        PathEntry pe = new PathEntry(item.name, item.id, item.key, -1);
        if (item instanceof CloudDirItem) {
            pe.timeLine = ((CloudDirItem) item).timeLine;
        }
        dirStack.push(pe);
        refreshDir(true);
        updateTitle();
        loadDir(false, false);
        if (showGuide) {
            showTimeLineGuide = false;
            VelneliaApplication.getInstance().getAppPreferences().edit().putBoolean(PREFS_KEY_GUIDE_TIMELINE, false).commit();
            getHandler().postDelayed(new TimeLineGuideTask(this), 1000);
        }
    }

    /**
     * At the root this only sets atRootDir; otherwise it pops one entry and shows the parent with
     * its rows cleared.
     */
    private void goUp() {
        PathEntry top = dirStack.peek();
        if (top.id == rootDir.id) {
            atRootDir = true;
            Logger.warn(getComponentName(), " you are already at the root dir");
        } else {
            dirStack.pop();
            refreshDir(true);
            updateTitle();
        }
    }


    @Override
    public final void onMenuAction(int menu) {
        int countId = VelneliaApplication.getInstance().getStatId("LibDisk", 5, 4);
        switch (menu) {
            case 1: {
                BatchOperationFragment c = createBatchFragment();
                c.setOperationId(32);
                c.show(getChildFragmentManager(), FRAG_MOVE);
                countId = VelneliaApplication.getInstance().getStatId("LibDisk", 5, 6);
                break;
            }
            case 2: {
                List<CloudFileItem> files;
                if (adapter instanceof DiskListAdapter) {
                    files = listAdapter.getSelectedItems();
                } else {
                    files = gridAdapter.getSelectedItems();
                }
                // Only dirs stay in this list; their ids are disabled in the picker as
                // destinations.
                Iterator<CloudFileItem> iter = files.iterator();
                while (iter.hasNext()) {
                    if (iter.next().type != 7) {
                        iter.remove();
                    }
                }
                long[] itemIds = FileIdJoiner.toIdArray(files);
                Intent inner = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
                inner.putExtra("path_prefix", getString(R.string.save_to));
                PickerVelneliaFolderActivity.putDisabledIds(inner, itemIds);
                PickerVelneliaFolderActivity.putPickDirMode(inner);
                startActivityForResult(inner, 123);
                Activity activity = getActivity();
                activity.overridePendingTransition(R.anim.activity_push_up_in, 0);
                countId = VelneliaApplication.getInstance().getStatId("LibDisk", 5, 5);
                break;
            }
            case 3: {
                countId = VelneliaApplication.getInstance().getStatId("LibDisk", 5, 7);
                Intent intent = new Intent(getActivity(), ShareMainActivity.class);
                List<CloudFileItem> selectItems;
                if (adapter instanceof DiskListAdapter) {
                    selectItems = listAdapter.getSelectedItems();
                } else {
                    selectItems = gridAdapter.getSelectedItems();
                }
                long[] selectIds = FileIdJoiner.toIdArray(selectItems);
                intent.putExtra("file_ids", selectIds);
                startActivity(intent);
                break;
            }
            case 5: {
                List<CloudFileItem> views;
                if (adapter instanceof DiskListAdapter) {
                    views = listAdapter.getSelectedItems();
                } else {
                    views = gridAdapter.getSelectedItems();
                }
                // The first favorite of items that are not all favorites shows an explanation
                // whose buttons (117 and 118) start the operation from onDialogClick.
                if (!FileIdJoiner.allFavorite(views)
                        && VelneliaApplication.getInstance().getAppPreferences().getBoolean("first_use_favorite", true)) {
                    DialogAlertFragment.newInstance(new AlertDialogBuilder()
                            .setMessage(getString(R.string.operation_first_favorite))
                            .setPositiveId(117).setNeutralId(118))
                            .show(getChildFragmentManager(), POP_COLLECTION);
                    break;
                }
                BatchOperationFragment c = createBatchFragment();
                c.setOperationId(2);
                c.show(getChildFragmentManager(), FRAG_MOVE);
                break;
            }
            case 7: {
                countId = VelneliaApplication.getInstance().getStatId("LibDisk", 5, 17);
                List<CloudFileItem> views;
                if (adapter instanceof DiskListAdapter) {
                    views = listAdapter.getSelectedItems();
                } else {
                    views = gridAdapter.getSelectedItems();
                }
                // Compares the number of selected items with the number of file ids: when they
                // match, the local path is picked at once; when dirs are mixed in, a dialog offers
                // to save the files only (116). When no file ids result, nothing happens.
                int estimateFileCount = views.size();
                long[] validIds = FileIdJoiner.toIdArray(FileIdJoiner.filterFiles(views));
                if (validIds != null) {
                    if (validIds.length == estimateFileCount) {
                        Intent intent1 = new Intent(getActivity(), PickerChooseLocalPathActivity.class);
                        startActivityForResult(intent1, 40000);
                    } else {
                        DialogAlertFragment.newInstance(new AlertDialogBuilder()
                                .setMessage(getString(R.string.batch_download_file_with_folder))
                                .setNegativeId(113)
                                .setPositiveId(116))
                                .show(getChildFragmentManager(), POP_ALERT);
                    }
                }
                break;
            }
            default: {
                return;
            }
        }
        getActivity();
        StatisticsReporter.getInstance().report(countId);
    }

    @Override
    public final List<ToolbarAction> getToolbarActions() {
        List<ToolbarAction> actions = new ArrayList<ToolbarAction>();
        actions.add(new ToolbarAction(5, getActivity().getString(R.string.action_favorite),
                R.drawable.ico_filedetails_star_selector, this));
        actions.add(new ToolbarAction(3, getActivity().getString(R.string.action_share),
                R.drawable.ico_filedetails_share_selector, this));
        actions.add(new ToolbarAction(2, getActivity().getString(R.string.action_move),
                R.drawable.ico_filedetails_move_selector, this));
        actions.add(new ToolbarAction(1, getActivity().getString(R.string.action_delete),
                R.drawable.ico_filedetails_delete_selector, this));
        actions.add(new ToolbarAction(7, getActivity().getString(R.string.action_save),
                R.drawable.ico_filedetails_save_selector, this));
        return actions;
    }

    /**
     * 按钮可用与不可用
     */
    @Override
    protected final void updateSelection(List<?> selectedItems) {
        if (selectedItems.size() == 0) {
            getActivity();
            MainFrameActivity.noop();
            ((OperationCallback) getActivity()).disableToolbar();
            titleBar.setEditTitle(getString(R.string.select_none_title));
            ((OperationCallback) getActivity()).disableAction(3);
            ((OperationCallback) getActivity()).disableAction(2);
            ((OperationCallback) getActivity()).disableAction(5);
            ((OperationCallback) getActivity()).disableAction(1);
            ((OperationCallback) getActivity()).disableAction(7);
        } else {
            ((OperationCallback) getActivity()).enableToolbar();
            titleBar.setEditTitle(getString(R.string.select_title, selectedItems.size()));
            ((OperationCallback) getActivity()).enableAction(3);
            ((OperationCallback) getActivity()).enableAction(2);
            ((OperationCallback) getActivity()).enableAction(1);

            boolean allDirs = false;
            if (selectedItems.size() != 0) {
                allDirs = true;
                for (Object item : selectedItems) {
                    if (((CloudFileItem) item).type != 7) {
                        allDirs = false;
                        break;
                    }
                }
            }
            if (allDirs) {
                ((OperationCallback) getActivity()).disableAction(7);
                ((OperationCallback) getActivity()).disableAction(5);
            } else {
                ((OperationCallback) getActivity()).enableAction(7);
                ((OperationCallback) getActivity()).enableAction(5);
            }

            if (FileIdJoiner.allFavorite((List) selectedItems)) {
                ((OperationCallback) getActivity()).setFavoriteLabel(getString(R.string.action_unfavorite));
            } else {
                ((OperationCallback) getActivity()).setFavoriteLabel(getString(R.string.action_favorite));
            }
        }
    }


    @Override
    public final void onOpStart() {
        Logger.debug(getComponentName(), "onOp start");
        if (gridLoader != null) {
            gridLoader.pause();
        }
        if (listLoader != null) {
            listLoader.pause();
        }
    }

    @Override
    public final void onOpEnd() {
        Logger.debug(getComponentName(), "onOp end");
        DataLoader loader = style == 2 ? gridLoader : listLoader;
        if (loader != null) {
            loader.setCallback(loaderCallback);
            loader.resume();
        }
    }

    @Override
    public final List<CloudFileItem> getSelectedItems2() {
        List<CloudFileItem> files;
        if (adapter instanceof DiskListAdapter) {
            files = listAdapter.getSelectedItems();
        } else {
            files = gridAdapter.getSelectedItems();
        }
        return files;
    }

    @Override
    public final long getPickedDirId() {
        return pickedDirId;
    }

    /**
     * Returns 0 when the stack is empty.
     */
    @Override
    public final long getCurrentDirId() {
        return dirStack.size() > 0 ? dirStack.peek().id : 0L;
    }

    @Override
    public final void onSelectionChanged(int action, boolean clear, long[] focusIds) {
        if (clear) {
            endEdit();
        }
        selectedFileIds = focusIds;
    }


    /**
     * Returns an empty key when the stack is empty.
     */
    protected final String getCurrentDirKey() {
        return dirStack.size() > 0 ? dirStack.peek().key : "";
    }

    @Override
    public final String getComponentName() {
        return "DiskComponent";
    }

    /* show operation dialog for the selected item. */
    @Override
    public final boolean onItemLongPress(View view, int position) {
        if (!editing) {
            CloudFileItem item = getItemAt(position);
            if (item != null) {
                showItemOptions(position, item);
                return true;
            }
        }
        return false;
    }

    /**
     * The row position goes into the dialog bundle so onDialogClick can find the item. Open is
     * always offered; details only for items that are not read-only.
     */
    private void showItemOptions(int position, CloudFileItem item) {
        String detailString = item.type == 7 ? getString(R.string.view_operation_detail_dir)
                : getString(R.string.view_operation_detail_file);
        DialogOptionArgs inner = new DialogOptionArgs();
        Bundle bundle = new Bundle();
        bundle.putInt("DIALOG_FRAGMENT_FILE_ID", position);
        inner.setExtras(bundle);
        inner.addOption(getString(R.string.open), 114);
        if (!item.isReadOnly()) {
            inner.addOption(detailString, 115);
        }
        DialogFragment detail = DialogListOptionFragment.newInstance(inner);
        detail.show(getChildFragmentManager(), POP_SHOW_OP);
    }

    /**
     * This path serves only the list adapter. The grid reports long presses through
     * onItemLongPress instead. It returns true once the options are shown, so no item click
     * follows the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != gridAdapter) {
            int index = (int) id;
            if (index >= 0 && index < adapter.getCount()) {
                // In edit mode it returns false, so the press is left to the list's normal
                // handling.
                if (editing) {
                    return false;
                }
                CloudFileItem item = listAdapter.getFileItem(index);
                if (item != null) {
                    showItemOptions(index, item);
                    return true;
                }
            } else {
                Logger.error(getComponentName(), "on item click out of index");
            }
        }
        return false;
    }

    public final void goToMainFrame() {
        MainFrameActivity activity = (MainFrameActivity) getActivity();
        activity.showMainFrame();
    }


    @Override
    public final void onCreateDir() {
        long dirId = dirStack.size() > 0 ? dirStack.peek().id : 0L;
        CreateOperationFragment.newInstance(1, dirId)
                .show(getChildFragmentManager(), POP_CREATE);
    }

    @Override
    public final void onStyleClick(View anchor) {
        FragmentManager fragMgr = getChildFragmentManager();
        FragmentTransaction trans = fragMgr.beginTransaction();
        Fragment prev = fragMgr.findFragmentByTag(POP_STYLE);
        if (prev != null) {
            trans.remove(prev);
        }
        DiskDisplayStyleComponent dialog = new DiskDisplayStyleComponent();
        trans.addToBackStack(null);
        dialog.showAtAnchor(trans, POP_STYLE, anchor);
        int countId = VelneliaApplication.getInstance().getStatId("LibDisk", 1, 0);
        getActivity();
        StatisticsReporter.getInstance().report(countId);
    }

    @Override
    public final void onCancelEdit() {
        endEdit();
    }

    @Override
    public final void onBack() {
        if (!atRootDir) {
            goUp();
        }
    }

    @Override
    public final void onEdit() {
        beginEdit();
        int countId = VelneliaApplication.getInstance().getStatId("LibDisk", 5, 0);
        getActivity();
        StatisticsReporter.getInstance().report(countId);
    }


    @Override
    public final void setStyle(int newStyle) {
        if (style == newStyle) {
            Logger.warn(getComponentName(), "the style is not changed!");
        } else {
            if (style == 3) {
                Logger.warn(getComponentName(), "change grid to list, style:" + newStyle);
                style = newStyle;
                PageStatistics.recordStyle(style);
                refreshAdapter();
                resetPositions();
                listAdapter.setStyle(newStyle);
                gridAdapter.clear();
            } else if (newStyle == 3) {
                Logger.warn(getComponentName(), "change list to grid, style:" + newStyle);
                style = newStyle;
                PageStatistics.recordStyle(style);
                refreshAdapter();
                resetPositions();
                listAdapter.clear();
            } else {
                Logger.warn(getComponentName(), "change to list, style:" + newStyle);
                style = newStyle;
                PageStatistics.recordStyle(style);
                listAdapter.setStyle(newStyle);
                listAdapter.clear();
            }
            refreshDir(true);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatReporter.report(DirType.DIR.getValue());
            loadDir(false, false);
            VelneliaApplication.getInstance().getNoticeChecker().check();
            titleBar.setTitle(currentDirName);
        }
        if (hidden) {
            VelneliaApplication.getInstance().setLastDirId(dirStack.peek().id);
        }
    }

}
