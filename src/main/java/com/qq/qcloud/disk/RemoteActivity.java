/*
 * Shows the cloud disk's remote directory in a pull-to-refresh list or grid that share one
 * FileListAdapter, and sends taps, per-item operation popups and batch selection actions to
 * upload, offline download, move, delete, share, rename and folder creation. The handler
 * registered with MetaDataManager receives message 4352 on each content change. onMessageReceived
 * defers it while the title animates or selection mode is on; otherwise onContentChange waits for
 * progress dialogs, then handleContentChange refreshes the views, footer counts and scroll
 * position. Dialogs are built lazily by numeric id and filled in just before display. Picker
 * results return through onActivityResult, keyed by request code.
 */
package com.qq.qcloud.disk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.FileBrowserActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.SaveFileToActivity;
import com.qq.qcloud.SelectGalleryActivity;
import com.qq.qcloud.SelectPhotoActivity;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.api.QuotaInfo;
import com.qq.qcloud.concurrent.TaskExecutor;
import com.qq.qcloud.config.Constants;
import com.qq.qcloud.disk.action.FileOpener;
import com.qq.qcloud.disk.action.FilePreviewOpener;
import com.qq.qcloud.disk.action.FileSaver;
import com.qq.qcloud.disk.action.OfflineDownloader;
import com.qq.qcloud.disk.action.RenameAction;
import com.qq.qcloud.disk.adapter.ContentChangeListener;
import com.qq.qcloud.disk.adapter.FileItemViewHolder;
import com.qq.qcloud.disk.adapter.FileListAdapter;
import com.qq.qcloud.disk.adapter.SelectionSnapshot;
import com.qq.qcloud.disk.archive.ArchiveSyncActivity;
import com.qq.qcloud.disk.archive.ArchiveChecker;
import com.qq.qcloud.disk.cache.LocalFileCache;
import com.qq.qcloud.disk.helper.DialogLifeHelper;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.disk.task.DiskTaskManager;
import com.qq.qcloud.disk.task.TaskInfo;
import com.qq.qcloud.disk.ui.ContentViewSwitcher;
import com.qq.qcloud.disk.ui.SelectionController;
import com.qq.qcloud.disk.ui.ViewConfigProvider;
import com.qq.qcloud.disk.ui.ViewportMetrics;
import com.qq.qcloud.helper.AppCleaner;
import com.qq.qcloud.platform.ILoginInfo;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.ps.common.DeviceHelper;
import com.qq.qcloud.share.ShareTargetPickerActivity;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.ScrollPositioner;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.ConfirmDialog;
import com.qq.qcloud.widget.InputDialog;
import com.qq.qcloud.widget.ListMenuDialog;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.OperationPopup;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.widget.UploadMenuBuilder;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshGridView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

public class RemoteActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, 
        AdapterView.OnItemLongClickListener {

    private static final String TAG = "RemoteActivity";
    
    /**
     * Each pull-to-refresh wrapper owns the AbsListView that onCreate takes from
     * getRefreshableView. Both inner views are bound to fileAdapter, and ContentViewSwitcher
     * decides which one is current, so code that scrolls or measures asks contentSwitcher for the
     * current view.
     */
    PullToRefreshListView pullListView;
    private ListView listView;
    PullToRefreshGridView pullGridView;
    private GridView gridView;
    
    ContentViewSwitcher contentSwitcher;
    SelectionController selectionController;
    /**
     * 列表和网格的数据
     */
    FileListAdapter fileAdapter;

    /**
     * Adapter index of the item last tapped, long-pressed or opened through its operation button.
     * The popup actions, delete confirm dialog 401 and downloadSelected(false) all look up the
     * item at this index, so it must be set before any of them runs.
     */
    long selectedPosition;
    
    private View emptyHolderList;
    private View emptyHolderGrid;
    private TextView listFootText;
    private TextView gridFootText;
    private View backButton;

    private OperationPopup operationPopup;

    /**
     * Supplies the sort mode and the viewport top and height; message 8449 passes the viewport
     * values to titleAnimator.
     */
    ViewportMetrics viewportMetrics;
    TitleAnimator titleAnimator;
    private ScrollPositioner scrollPositioner;
    /**
     * Set by openItem when a directory name is longer than 85 characters, just before dialog 411
     * is shown; that dialog's FolderNameTooLongListener is built with this activity.
     */
    FileInfo pendingDirInfo;

    View titleLayout;
    private TextView mainTitleView;
    private ImageView mainTitleArrow;
    private TextView dirNameText;
    private TextView networkInfoText;

    MetaDataManager diskMetaManager;
    
    private String dialogTitle;
    private ILoginInfo loginInfo;

    /**
     * The progress dialogs below are assigned only in onCreateDialog and stay null until their id
     * is first shown; onContentChange tests each one for isShowing to decide how long to hold back
     * a content refresh.
     */
    Dialog loadingDialog = null;
    LoadingDialog deleteDialog = null;
    private Dialog createDirDialog = null;
    Dialog styleDialog = null;
    LoadingDialog moveDialog = null;
    private DiskTaskManager fileTaskManager = null;
    ListMenuDialog uploadMenuDialog = null;
    private AccountManager userManager = null;
    private MimeTypeHelper mediaHelper = null;
    /**
     * Read by dialog 410's title together with totalSelectedSize, which checkAndStartBatchOffline
     * sets before it calls showDialog(410).
     */
    List<FileInfo> selectedFiles = null;
    long totalSelectedSize = 0L;

    /**
     * Maps a trimmed directory path to the first visible position to restore. openItem writes the
     * parent's position and 0 for the child it opens; handleContentChange reads the entry for the
     * current path once and then removes it.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
    private boolean dirty = false;

    /**
     * Position the operation popup was opened for; reopenOperationMenu compares it with the
     * adapter's operating position to detect that the item moved after a data change.
     */
    int operationPosition = -1;
    long prevSortMode = -1L;
    /**
     * Both start at the ViewportMetrics value in onCreate. When sortMode is 3, the scroll after
     * reloadCurrentDir targets the last data item instead of the first.
     */
    long sortMode = -1L;
    
    /**
     * Set by reloadCurrentDir and cleared by the next handleContentChange, so exactly one content
     * change after a reload scrolls to the first or last item.
     */
    private boolean needScrollToTarget = false;
    
    /**
     * Together these keep the style dialog (id 202) up for at least delayMillis after
     * reloadCurrentDir. Example: reload at elapsed time 10000 ms and content arriving at 10300 ms
     * gives a remaining dismiss delay of 1000 - 300 = 700 ms.
     */
    private long lastOperationTime = 0;
    private final int delayMillis = 1000;
    
    /**
     * Holds a copy of a content-change message that arrived while the title animation was running;
     * onContentChange clears it once a change is handled.
     */
    Message pendingMessage = null;
    DialogLifeHelper dialogHelper = new DialogLifeHelper(this);
    
    /**
     * Written through the public setters and read on the UI thread in onContentChange. Only when a
     * flag is set does its progress dialog switch to the success text; volatile makes a write from
     * another thread visible there.
     */
    private volatile boolean moveSuccessPending = false;
    private volatile boolean deleteSuccessPending = false;

    /**
     * Captured once when the activity is constructed. Most deferred work in this class is posted
     * through this single handler, and it is registered with the metadata manager, the task
     * manager's activity and the app context.
     */
    Handler uiHandler = getHandler();

    /**
     * 选择图片上传
     */
    boolean uploadPicture() {
        // Returns true only when the picker was launched. Storage must be mounted read-write
        // ("mounted") or read-only ("mounted_ro"); in any other state a toast is shown and false
        // is returned.
        boolean started = false;
        String externalStorageState = Environment.getExternalStorageState();
        if (!"mounted".equals(externalStorageState) && !"mounted_ro".equals(externalStorageState)) {
            new ToastBuilder(this).setText(R.string.media_unavailable).show(0);
        } else {
            Intent intent = new Intent(this, SelectGalleryActivity.class);
            intent.putExtra("fromKey", "_sync_disk");
            intent.putExtra("MediaType", "media_type_photo");
            intent.putExtra("titleName", getString(R.string.upload_menu_picture));
            intent.putExtra("select_model_with_all_select", true);
            // Request code 5 is shared with uploadVideo; onActivityResult reads the SELECTED_MEDIA
            // list for both and uploads the readable paths.
            startActivityForResult(intent, 5);
            started = true;
        }
        return started;
    }

    /**
     * 选择视频上传
     */
    boolean uploadVideo() {
        boolean started = false;
        String externalStorageState = Environment.getExternalStorageState();
        if (!"mounted".equals(externalStorageState) && !"mounted_ro".equals(externalStorageState)) {
            new ToastBuilder(this).setText(R.string.media_unavailable).show(0);
        } else {
            // Same storage check as uploadPicture, but the photo picker is opened in video mode
            // and gets its title through the BUCKET_NAME extra rather than titleName.
            Intent intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra("fromKey", "_sync_disk");
            intent.putExtra("MediaType", "media_type_video");
            intent.putExtra("BUCKET_NAME", getString(R.string.upload_menu_video));
            startActivityForResult(intent, 5);
            started = true;
        }
        return started;
    }

    /**
     * 选择本地文件上传
     */
    boolean uploadFile() {
        boolean started = false;
        String externalStorageState = Environment.getExternalStorageState();
        if (!"mounted".equals(externalStorageState) && !"mounted_ro".equals(externalStorageState)) {
            new ToastBuilder(this).setText(R.string.media_unavailable).show(0);
        } else {
            Intent intent = new Intent(this, FileBrowserActivity.class);
            intent.putExtra("fromKey", "_sync_disk");
            // Request code 2 makes onActivityResult read SELECTED_FILES_PATH and apply the count
            // and quota limits before uploading.
            startActivityForResult(intent, 2);
            started = true;
        }
        return started;
    }

    void renameFile(String name, FileInfo fileInfo) {
        // A new RenameAction is created for each call, bound to the shared app context and the new
        // name, and runs against the given file.
        new RenameAction(appContext, this, name).execute(fileInfo);
    }

    void checkAndStartBatchOffline(List<FileInfo> files) {
        // Works on a copy, so the caller's list is never passed on. An empty list does nothing: no
        // toast and no dialog.
        List<FileInfo> offlineFiles = new ArrayList<FileInfo>(files);
        if (offlineFiles.size() != 0) {
            // Checked before the size, so a fully cached selection never reaches the size
            // confirmation. Otherwise the total size is stored for dialog 410. Example: three 40
            // MB files give 125829120 bytes, which is at least 104857600, so the confirmation
            // opens instead of starting.
            if (fileAdapter.getSelectionSnapshot().isAllCached()) {
                showToastResource(R.string.batch_offline_all_cached_tips);
            } else if ((totalSelectedSize = totalFileSize(offlineFiles)) >= 104857600L) {
                // 超过100MB时先确认
                showDialog(410);
            } else {
                startBatchOffline(offlineFiles);
            }
        }
    }

    /**
     * 检查新文件夹名称是否可用
     */
    boolean checkFolderName(String name) {
        // The checks run in order and the first failure shows its message: empty, longer than 85
        // characters, already present in the current directory, then reserved. Example: an
        // 86-character name fails the second check. Only a name that passes all four returns true;
        // a reserved name reports error code 1051.
        if (name.equals("")) {
            showToastResource(R.string.folder_name_cannt_null);
        } else if (name.length() > 85) {
            showToastMessage(getResources().getString(R.string.folder_name_max_length, 85));
        } else if (diskMetaManager.containsName(name)) {
            showToastMessage(getResources().getString(R.string.folder_name_cannt_repeat, name));
        } else {
            if (!diskMetaManager.isReservedName(name)) {
                return true;
            }
            AppCleaner.showErrorCode(this, 1051);
        }
        return false;
    }

    /**
     * 下拉刷新当前目录
     */
    void refreshCurrentDir() {
        // Offline, only a toast is shown. Online, any load in progress is cancelled, force update
        // is turned on and the cache cleared before the server sync starts.
        boolean refreshing;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            refreshing = false;
        } else {
            diskMetaManager.cancelLoading();
            diskMetaManager.setForceUpdate(true);
            diskMetaManager.clearCache();
            diskMetaManager.syncFromServer();
            refreshing = true;
        }
        // BrowserRefreshCompleteRunnable runs 4000 ms after a started sync, or 10 ms after the
        // offline toast. A statistics event is logged either way.
        int delay = refreshing ? 4000 : 10;
        StatisticsReportHelper.getInstance(this).insertStatistics(33000, 1);
        uiHandler.postDelayed(new BrowserRefreshCompleteRunnable(this), delay);
    }

    /**
     * 选中的文件中去掉文件夹和压缩包
     */
    ArrayList<FileInfo> getOfflineFiles() {
        // Copies the selection's files and removes any that the snapshot also lists as a directory
        // or an archive, matched through the lists' contains. Example: a selection of a.txt,
        // photos/ and b.zip yields only a.txt.
        SelectionSnapshot selectionSnapshot = fileAdapter.getSelectionSnapshot();
        ArrayList<FileInfo> files = new ArrayList<FileInfo>(selectionSnapshot.getFiles());
        Iterator<FileInfo> iterator = files.iterator();
        while (iterator.hasNext()) {
            FileInfo fileInfo = iterator.next();
            if (selectionSnapshot.getDirs().contains(fileInfo)) {
                iterator.remove();
                continue;
            }
            if (selectionSnapshot.getZips().contains(fileInfo)) {
                iterator.remove();
            }
        }
        return files;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initHandler runs before any view or manager is set up. The window must have its title
        // feature removed before setContentView.
        super.onCreate(savedInstanceState);
        initHandler();
        
        this.overridePendingTransition(R.anim.alpha_open_enter,R.anim.alpha_open_exit);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remote);

        backButton = findViewById(R.id.btn_back);
        // The back button is handled by an AutoRefreshManager bound to this activity rather than
        // by handleBack.
        backButton.setOnClickListener(new AutoRefreshManager(this));
        
        emptyHolderList = findViewById(R.id.empty_holder_list);
        emptyHolderGrid = findViewById(R.id.empty_holder_grid);
        pullGridView = (PullToRefreshGridView) findViewById(R.id.grid_remote_file);
        // The grid's refresh state is reset with onRefreshComplete, while the list goes through
        // initRefreshView. Each wrapper gets its own pull listener and empty view.
        pullGridView.onRefreshComplete();
        gridView = pullGridView.getRefreshableView();
        pullGridView.setOnRefreshListener(new GridPullListener(this));
        pullGridView.setEmptyView(emptyHolderGrid);
        
        pullListView = (PullToRefreshListView) findViewById(R.id.list_remote_file);
        pullListView.initRefreshView();
        pullListView.setOnRefreshListener(new ListPullListener(this));
        pullListView.setEmptyView(emptyHolderList);
        listView = pullListView.getRefreshableView();


        // One footer is inflated per mode, and both carry the same text view id. GridView has no
        // footer-view API, so the grid footer is only stored as a tag; onDestroy clears that tag.
        View listFoot = LayoutInflater.from(this).inflate(R.layout.act_list_foot, null);
        View gridFoot = LayoutInflater.from(this).inflate(R.layout.act_grid_foot, null);
        listFootText = (TextView) listFoot.findViewById(R.id.act_list_foot_text);
        gridFootText = (TextView) gridFoot.findViewById(R.id.act_list_foot_text);

        pullListView.getRefreshableView().addFooterView(listFoot, null, true);
        gridView.setTag(R.id.tag_grid_footer, gridFoot);

        //添加一个高度为0的FooterView
        View fakeView = new View(this);
        // Zero-sized footer added as not selectable, after the visible count footer.
        fakeView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
        listView.addFooterView(fakeView, null, false);

        // The metadata manager, account manager and MIME helper are shared instances. init and the
        // login lookup must run before the adapter is built, because the adapter takes
        // diskMetaManager.
        diskMetaManager = MetaDataManager.getInstance(appContext);
        diskMetaManager.init();
        userManager = appContext.getAccountManager();
        loginInfo = userManager.getLoginInfo();
        mediaHelper = MimeTypeHelper.getInstance();
        
        fileAdapter = new FileListAdapter(this, diskMetaManager);
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        
        // Title
        titleLayout = findViewById(R.id.layoutTitle);
        mainTitleView = (TextView) findViewById(R.id.mainTitle);
        mainTitleArrow = (ImageView) findViewById(R.id.mainTitle_sub);
        dirNameText = (TextView) findViewById(R.id.dir_name_text);
        networkInfoText = (TextView) findViewById(R.id.network_info);
        updateTitle();
        titleLayout.setOnClickListener(new TitleClickListener(this));
        
        dialogTitle = (String) getText(R.string.alert_dialog_title);
        
        // The task manager is initialised and its tasks loaded before onResume calls resumeTasks
        // and refreshTasks.
        fileTaskManager = DiskTaskManager.getInstance(appContext);
        fileTaskManager.init();
        fileTaskManager.loadTasks();
        
        // Both views share one adapter. uiHandler is added to the metadata manager here and again
        // in onResume and onActivityResult, because onPause removes it.
        listView.setAdapter(fileAdapter);
        gridView.setAdapter(fileAdapter);
        diskMetaManager.addHandler(uiHandler);
        pullListView.setOnScrollListener((AbsListView.OnScrollListener) this);
        pullGridView.setOnScrollListener((AbsListView.OnScrollListener) this);
        
        // The view mode comes from the shared ViewConfigProvider, so it is restored every time the
        // activity is created.
        contentSwitcher = new ContentViewSwitcher(pullListView, listView, pullGridView, gridView, fileAdapter);
        contentSwitcher.setViewMode(ViewConfigProvider.getInstance().getViewMode());
        
        //new layer for selecting files
        selectionController = new SelectionController(fileAdapter, getWindow().getDecorView());
        
        // The listener is bound to whichever view is current at creation time.
        ContentChangeListener contentChangeListener =
                new ContentChangeListener(contentSwitcher.getCurrentView());
        fileAdapter.setContentChangeListener(contentChangeListener);
        fileAdapter.setLoginListener(new LoginListenerImpl(this));
        
        // ViewportListener receives viewport changes; the sort mode is read once here and copied
        // into prevSortMode so both start equal.
        viewportMetrics = new ViewportMetrics(this, new ViewportListener(this));
        sortMode = viewportMetrics.getSortMode();
        
        prevSortMode = sortMode;
        titleAnimator = new TitleAnimator(this, diskMetaManager);
        titleAnimator.setListener(new TitleAnimatorListener(this));
        // Starts on the current view; handleContentChange re-targets it before each scroll, so a
        // later mode switch is followed.
        scrollPositioner = new ScrollPositioner(contentSwitcher.getCurrentView());
        
        // At the root, the empty views show the loading text until the first content change sets
        // the empty-directory text.
        if(diskMetaManager.isRoot()){
            setEmptyText(true);
        }
    }
    
    /**
     * 关闭选择模式
     */
    public void onClickSelectCancel(View src) {
        // Passes true to exitSelectMode, while the menu toggles onClickMenuShare and
        // onClickMenuManager pass false.
        selectionController.exitSelectMode(true);
    }

    /**
     * 批量离线下载
     */
    public void onClickBatchOffLine(View src){
        // Checks run in order: no network, then data limit, each with its own toast. A new
        // BatchOfflineTask is only created when none is already running, so repeated taps do not
        // start parallel tasks.
        StatisticsReportHelper.getInstance(this).insertStatistics(33010, 1);
        if(!NetworkUtil.isNetworkAvailable(appContext.getContext())) {
            showToastResource(R.string.offline_net_invalid);
        } else if(appContext.isDataLimited()){
            showToastResource(R.string.offline_net_limit);
        }else {
            if (!BatchOfflineTask.isRunning()) {
                BatchOfflineTask batchOfflineTask = new BatchOfflineTask(this);
                batchOfflineTask.execute();
            }
        }
    }

    void startBatchOffline(List<FileInfo> selectedFiles) {
        // Does nothing for an empty list. The files go to BatchOfflineActivity through app context
        // slot 2, not through the intent, and request code 1001 is handled with 1002 in
        // onActivityResult.
        if(selectedFiles.size() == 0){
            //Nothing to do
        }else{
            Intent intent = new Intent().setClass(this, BatchOfflineActivity.class);
            appContext.putFileInfoList(2, selectedFiles);
            startActivityForResult(intent, 1001);
        }
    }
    
    /**
     * Adds up fileSize into a long and returns 0 for a null or empty list. Example: 30 MB plus 80
     * MB gives 115343360 bytes.
     */
    private static long totalFileSize(List<FileInfo> fileInfoList){
        long fileSize = 0;
        if(fileInfoList != null && fileInfoList.size() > 0){
            for(int i=0; i<fileInfoList.size(); i++){
                FileInfo r = fileInfoList.get(i);
                fileSize += r.fileSize;
            }
        }
        return fileSize;
    }

    /**
     * 全选操作
     */
    public void onClickSelectAll(View src) {
        StatisticsReportHelper.getInstance(this).insertStatistics(33005, 1);
        // Selects everything only when the controller allows it; if it is over the limit a toast
        // names the maximum. The count, menu and list are refreshed in every case.
        if(selectionController.canSelectAll()){
           fileAdapter.selectAll();
        }else if(selectionController.isSelectAllOverLimit()){
            showToastMessage(getString(R.string.batch_select_too_more_files_all_select, selectionController.getMaxCount()));
        }
        selectionController.updateSelectCount();
        selectionController.updateMenu();
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 打开新建文件夹对话框
     */
    public void onClickAddDir(View src) {
        // The first pass needs quota info (taken here as a sign of a logged-in state), a non-root
        // directory and a network. Without quota info it stops silently; the second block repeats
        // the network and root checks with different messages.
        boolean canDo = true;
        int count = 0;
        StatisticsReportHelper.getInstance(this).insertStatistics(33011, 1);
        AppContext loginData = AppContext.getInstance();
        if(loginData != null && loginData.getQuotaInfo() != null) {
            if (diskMetaManager.isRoot()) {
                showToastResource(R.string.cant_upload_to_root);
                canDo = false;
            }else if(!NetworkUtil.isNetworkAvailable(this)){
                showToastResource(R.string.offline_net_invalid);
                canDo = false;
            }
        } else {
            canDo = false;
        }
        
        if(canDo){
            AppContext loginDate = AppContext.getInstance();
            if (loginDate.getQuotaInfo() != null) {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showToastResource(R.string.network_unavailable);
                } else if (diskMetaManager.isRoot()) {
                    showToastResource(R.string.cannt_create_folder);
                } else {
                    // Depth is the number of '/' characters after one pass collapsing "//" to "/".
                    // Example: "/a/b/c" has 3 slashes, so with a maximum level of 2 the too-deep
                    // toast appears instead of dialog 103.
                    String destPath = diskMetaManager.getCurrentPath();
                    destPath = destPath.replace("//", "/");
                    char[] currentPathChar = destPath.toCharArray();
                    for (char c : currentPathChar) {
                        if (c == '/') {
                            count++;
                        }
                    }
                    if (count > loginDate.getFeatureConfig().getMaxDirLevel()) {
                        showToastResource(R.string.too_much_file_lay);
                    } else {
                        LoggerFactory.getLogger(TAG).info("showDialog for input dir name");
                        showDialog(103);
                    }
                }
            }
        }
    }

    /**
     * 批量删除
     */
    public void onClickBatchDelete(View src){
        // Does nothing with an empty selection. Otherwise it needs a network and quota info before
        // showing dialog 409, whose confirm listener is MultiDeleteListener and whose text
        // onPrepareDialog fills from the selection.
        if(fileAdapter.getSelectedCount() > 0) {
            StatisticsReportHelper.getInstance(this).insertStatistics(33012, 1);
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToastResource(R.string.offline_cannot_delete);
            } else {
                AppContext loginData = AppContext.getInstance();
                if (loginData != null && loginData.getQuotaInfo() != null) {
                    if (fileAdapter.getSelectedCount() > 0) {
                        showDialog(409);
                    }
                }
            }
        }
    }
    
    /**
     * 批量移动
     */
    public void onClickBatchMove(View src)
    {
        StatisticsReportHelper.getInstance(this).insertStatistics(33013, 1);
        if(!NetworkUtil.isNetworkAvailable(appContext.getContext())){
            showToastResource(R.string.offline_cannot_move);
        }else {
            // The picker's wording names the first selected item and the count. The keys of
            // selected directories go to temp data holder slot 3, read by the picker, and the
            // result returns under request code 1000 with the destination in result_fileInfo.
            List<FileInfo> selectedFileList = fileAdapter.getSelectedFiles();
            if (selectedFileList.size() > 0) {
                String movingWording = getString(R.string.wording_move_save_file, selectedFileList.get(0).getName(),
                        selectedFileList.size());
                Intent intent = new Intent();
                intent.setClass(this, DiskFilePickerActivity.class);
                intent.putExtra("file_wording", movingWording);
                intent.putExtra("ok_button_string", getString(R.string.confirm_batch_move));
                intent.putExtra("cancel_button_string", getString(R.string.cancel));
                intent.putExtra("cannot_click_tips", getString(R.string.cannot_move_to_self));
                intent.putExtra("default_path", diskMetaManager.getCurrentPath());
                intent.putExtra("save_path", false);
                intent.putExtra("show_file_count_info", false);
                intent.putExtra("title", getString(R.string.select_dest_path));
                intent.putExtra("operation_tips", getString(R.string.move_pick_dir_empty));
                intent.putExtra("check_target_dir", true);
                intent.putExtra("target_dir_name_limit", 85);
                intent.putExtra("target_dir_name_too_long", getString(R.string.disk_dir_picker_dir_too_long));
                VelneliaApplication.getInstance().getTempDataHolder().put(3, collectDirKeys(selectedFileList));
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.push_up, R.anim.stayawy);
            }
        }
    }
    
    /**
     * This callback and the five below only log and post a Runnable to uiHandler, so their UI work
     * runs on that handler's thread whatever thread calls them.
     */
    public final void showMovingProgress(){
        LoggerFactory.getLogger(TAG).debug("showMovingProgress");
        uiHandler.post(new ShowMovingProgressRunnable(this));
    }

    public final void showDeleteProgress(){
        LoggerFactory.getLogger(TAG).debug("showDelteProgress");
        uiHandler.post(new ShowDeleteProgressRunnable(this));
    }

    public final void onDeleteError(){
        LoggerFactory.getLogger(TAG).debug("deleteError called!");
        uiHandler.post(new DeleteErrorRunnable(this));
    }

    public final void onDeleteSuccessPartially(int successCount) {
        String message = "deleteSuccessPartially called! successCount:" + successCount;
        LoggerFactory.getLogger(TAG).debug(message);
        // Both runnables go to the same handler, so the result runnable runs before the
        // storage-change refresh.
        uiHandler.post(new DeleteResultRunnable(this, successCount));
        uiHandler.post(new StorageChangeListenerImpl(RemoteActivity.this));
    }

    public final void onMoveSuccessPartially(int successCount) {
        String message = "moveSuccessPartially called! successCount:" + successCount;
        LoggerFactory.getLogger(TAG).debug(message);
        uiHandler.post(new MoveResultRunnable(this, successCount));
        uiHandler.post(new StorageChangeListenerImpl(RemoteActivity.this));
    }

    public final void onMoveError(int error){
        LoggerFactory.getLogger(TAG).debug("moveError called!");
        uiHandler.post(new MoveErrorRunnable(this, error));
    }
    
    /**
     * 批量分享
     */
    public void onClickBatchShare(View src)
    {
        StatisticsReportHelper.getInstance(this).insertStatistics(33014, 1);
        List<FileInfo> selectFileList = fileAdapter.getSelectedFiles();
        boolean right = false;
        // Files whose curSize is 0 are removed from the list that getSelectedFiles returned;
        // directories are kept. Example: an empty file plus doc.pdf shares only doc.pdf with no
        // toast.
        for (Iterator<FileInfo> iterator = selectFileList.iterator(); iterator.hasNext();) {
            FileInfo fileInfo = iterator.next();
            if (fileInfo.isFile() && fileInfo.curSize == 0) {
                iterator.remove();
                right = true;
            }
        }
        
        // The zero-size toast appears only when every selected item was removed. With nothing
        // selected at all, nothing happens. The remaining list goes through app context slot 1
        // with request code 1002.
        if (selectFileList.size() == 0 && right) {
            showToastResource(R.string.share_file_size_zero);
        } else if (selectFileList.size() > 0) {
            Intent intent = new Intent(this, ShareTargetPickerActivity.class);
            appContext.putFileInfoList(1, selectFileList);
            startActivityForResult(intent, 1002);
        }
    }
    
    /**
     * Returns the keys of directory entries only, in selection order; files add nothing, so an
     * all-file selection gives an empty list.
     */
    private static ArrayList<String> collectDirKeys(List<FileInfo> fileInfos)
    {
        ArrayList<String> dirKeys = new ArrayList<String>();
        for (int i = 0; i < fileInfos.size(); i++) {
            FileInfo fi = fileInfos.get(i);
            if (fileInfos.get(i).isDir()) {
                dirKeys.add(fi.key);
            }
        }
        return dirKeys;
    }

    @Override
    protected final void onInitViews() {
        // Runs the same title refresh as onCreate and handleContentChange.
        updateTitle();
    }

    private void onContentChange(Message msg) {

        LoggerFactory.getLogger(TAG).info("onContentChange");
        // elapsed becomes the longest wait any showing dialog needs before the list may refresh:
        // 500 ms for the loading dialog, 1100 ms for delete success (life 100), 2000 ms for move
        // success (life 1000) and the remaining style-dialog time. Example: loading showing with
        // move success pending gives max(500, 2000) = 2000.
        int elapsed = 0;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            uiHandler.postDelayed(new DismissLoadingRunnable(this), 500L);
            elapsed = 500;
        }
        if (deleteDialog != null && deleteDialog.isShowing() && deleteSuccessPending) {
            LoggerFactory.getLogger(TAG).debug("startDialogLife del");
            dialogHelper.startDialogLife(402, deleteDialog, 100, getString(R.string.delete_success));
            elapsed = Math.max(elapsed, 1100);
        }
        // The create-folder dialog is dismissed at once and adds no delay.
        if (createDirDialog != null && createDirDialog.isShowing()) {
            dismissDialog(403);
        }
        if (moveDialog != null && moveDialog.isShowing() && moveSuccessPending) {
            LoggerFactory.getLogger(TAG).debug("startDialogLife move");
            dialogHelper.startDialogLife(406, moveDialog, 1000, getString(R.string.move_success));
            elapsed = Math.max(elapsed, 2000);
        }
        
        // A negative value means the minimum display time has passed, so the style dialog is
        // dismissed now; otherwise a delayed dismiss is posted and its delay is added into
        // elapsed.
        long dismissDelay = delayMillis - (SystemClock.elapsedRealtime() - lastOperationTime);
        
        if(styleDialog != null && styleDialog.isShowing()){
            if(dismissDelay < 0){
                styleDialog.dismiss();
            }else{
                uiHandler.postDelayed(new DismissStyleDialogRunnable(this), dismissDelay);
                elapsed = (int) Math.max(elapsed, dismissDelay);
            }
        }
        
        // With no dialog to wait for, the change is applied at once.
        pendingMessage = null;
        if(elapsed == 0){
            handleContentChangeWithAnim(msg);
        }else{
            // The message is copied with Message.obtain because the handler recycles the original
            // after dispatch, and the delayed runnable needs its ret value later.
            Message clone = Message.obtain(msg);
            uiHandler.postDelayed(new BrowserContentChangeRunnable(this, clone), elapsed);
        }
    }
    
    void handleContentChangeWithAnim(Message msg){
        // prepareRefresh runs first so the adapter can decide whether an animation must play.
        // AnimationEndListener carries the message and continues to handleContentChange when the
        // animation ends.
        fileAdapter.prepareRefresh();
        if (fileAdapter.needAnimationBeforeRefresh()) {
            LoggerFactory.getLogger(TAG).info("handleContentChangeWithAnim, needAnimationBeforeRefresh");
            fileAdapter.startAnimationBeforeRefresh(new AnimationEndListener(this, msg));
        }else{
            LoggerFactory.getLogger(TAG).info("handleContentChangeWithAnim, no needAnimationBeforeRefresh");
            handleContentChange(msg);
        }
    }

    void handleContentChange(Message msg){
        LoggerFactory.getLogger(TAG).info("handleContentChange is called!");
        AbsListView absListView = contentSwitcher.getCurrentView();
        int lastSelection = -1;
        // A saved position for the current path is used once and removed. If it lies outside the
        // visible range, the view is hidden until the SelectionRunnable posted at the end receives
        // it.
        String curPath = diskMetaManager.getCurrentPath().trim();
        if(scrollPositions.containsKey(curPath)){
            lastSelection = scrollPositions.get(curPath);
            if(lastSelection < absListView.getFirstVisiblePosition() || lastSelection > absListView.getLastVisiblePosition()) {
                absListView.setVisibility(View.INVISIBLE);
            }
            String message = "selection=" + lastSelection;
            LoggerFactory.getLogger(TAG).info(message);
            scrollPositions.remove(curPath);
        }
                
        // ret 1018 skips the view refresh but still stops both refresh indicators and runs the
        // scroll step. 0 updates the title, 1 also sets the empty-directory text, and any other
        // value is shown as an error code.
        int what = msg.getData().getInt("ret");
        pullListView.onRefreshComplete();
        pullGridView.onRefreshComplete();
        if(what != 1018){
            contentSwitcher.onContentChanged();
            reopenOperationMenu();
            switch (what) {
                case 0:
                    updateTitle();
                    break;
                case 1:
                    updateTitle();
                    setEmptyText(false);
                    break;
                default:
                    AppCleaner.showErrorCode(this, what);
                    break;
            }
            // The child count saved here is what the delete dialog later shows for this directory.
            updateDirChildCount();
            updateFileCountText();
            
            // In selection mode the selection is reconciled with the new data before the menu and
            // counter are redrawn.
            if(selectionController.isSelectMode()){
                fileAdapter.updateSelection();
                selectionController.updateMenu();
                selectionController.updateSelectCount();
            }
        }
        // After reloadCurrentDir it targets the last data item when sortMode is 3, otherwise the
        // first. The target's key stays in pendingSelectKey until a later scrollToFile consumes
        // it.
        if (needScrollToTarget) {
            int selection;
            FileInfo fi;
            if (sortMode == 3L) {
                selection = fileAdapter.getDataCount() - 1;
                fi = (FileInfo) fileAdapter.getItem(selection);
            } else {
                fi = (FileInfo) fileAdapter.getItem(0);
                selection = 0;
            }

            if (fi != null) {
                pendingSelectKey = fi.key;
            }
            AbsListView targetView = contentSwitcher.getCurrentView();
            scrollPositioner.setTarget(targetView);
            scrollPositioner.scrollTo(selection);
            needScrollToTarget = false;
        } else {
            scrollToFile(absListView);
        }
        // Posted to the view so the selection is applied after the view has taken the new data.
        if (lastSelection >= 0) {
            absListView.post(new SelectionRunnable(this, absListView, lastSelection));
        }
        
        // Any pending 8448 is removed before a new one is queued, so a burst of content changes
        // leads to one title-animation check 500 ms after the last.
        uiHandler.removeMessages(8448);
        uiHandler.sendEmptyMessageDelayed(8448, 500L);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both scroll callbacks are forwarded to the adapter unchanged, for the list and the grid
        // alike.
        fileAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fileAdapter.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only ids inside [0, getDataCount()) are handled, so footer rows and stray ids are
        // ignored. The id, not the position, is used as the data index.
        if ((parent == listView || parent == gridView)
                && id < fileAdapter.getDataCount() && id >= 0) {
            if (selectionController.isSelectMode()) {
                // The toggle is undone when it pushes the selection over the controller's limit,
                // and a toast names the maximum.
                fileAdapter.toggleSelection((int) id);
                if(selectionController.isOverLimit()){
                    fileAdapter.toggleSelection((int) id);
                    showToastMessage(getString(R.string.batch_select_too_more_files, selectionController.getMaxCount()));
                }
                fileAdapter.notifyDataSetChanged();

                selectionController.updateSelectCount();
                selectionController.updateMenu();
            } else {
                fileAdapter.onItemClicked((int) id, view);
                selectedPosition = id;
                
                FileListAdapter fileListAdapter = fileAdapter;
                long itemPosition = selectedPosition;
                FileInfo fi = (FileInfo) fileListAdapter.getItem((int) itemPosition);
                if (fi != null) {
                    StatisticsReportHelper.getInstance(this).insertStatistics(2003, 0, 1, fi.fileSize,
                            -1, fi.getName());
                    if (fi.isFile()) {
                        StatisticsReportHelper.getInstance(this).insertStatistics(32004, 1);
                        // Non-picture files open ArchiveSyncActivity when ArchiveChecker reports
                        // an archive, launched without history; otherwise a FileOpener runs on the
                        // file.
                        if (!mediaHelper.isPicture(SizeFormatter.getFileName(fi.path))) {

                            ArchiveChecker archiveChecker = new ArchiveChecker(fi);
                            if (archiveChecker.isArchive()) {
                                Intent intent = new Intent(this, ArchiveSyncActivity.class);
                                intent.putExtra("FILE_ID", fi.key);
                                intent.putExtra("FILE_NAME", fi.getName());
                                intent.putExtra("FILE_MD5", fi.md5);
                                intent.putExtra("FILE_PDIRKEY", fi.pdirKey);
                                intent.putExtra("FILE_SIZE", fi.fileSize);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            } else {
                                FileOpener opener = new FileOpener(this, uiHandler, fileAdapter);
                                opener.execute(fi);
                            }
                            StatisticsReportHelper.getInstance(this).insertStatistics(509, 0, 1);
                            StatisticsReportHelper.getInstance(RemoteActivity.this).insertStatistics(32010, 1);
                        }else {
                            // Offline or under a data limit, a picture opens only if its cached
                            // copy exists on disk; otherwise the matching toast is shown and the
                            // method returns.
                            boolean invalidateNetwork = !NetworkUtil.isNetworkAvailable(appContext.getContext());
                            boolean dataFlowLimit = appContext.isDataLimited();
                            if (invalidateNetwork || dataFlowLimit) {
                                LocalFileCache cache = LocalFileCache.getInstance(appContext, LocalFileCache.DEFAULT);
                                String fileName = fi.getName();
                                String cachePath = cache.getCachedPath(fi.parentPath, fileName);
                                if(cachePath == null || !new File(cachePath).exists()){
                                    if(invalidateNetwork){
                                        showToastResource(R.string.network_unavailable);
                                        return ;
                                    }else if(dataFlowLimit){
                                        showToastResource(R.string.offline_net_limit);
                                        return ;
                                    }
                                }
                            }
                            // A file with both sizes 0 is reported empty, and one whose curSize
                            // differs from fileSize is reported incomplete; only complete
                            // non-empty pictures reach the viewer.
                            if(fi.curSize == fi.fileSize && fi.fileSize == 0){
                                showToastResource(R.string.open_picture_empty);
                            }else if (fi.fileSize != fi.curSize) {
                                showToastResource(R.string.open_picture_unintegrated);
                            } else {
                                // picIndex counts only complete, non-empty picture files in
                                // curNodes order, using the same rules as the tapped file.
                                // Example: nodes [dir, a.jpg, b.txt, c.png partial, d.jpg] with
                                // d.jpg tapped give index 1. The viewer starts only if curNodes is
                                // non-empty, and request code 6 returns FILE_PREVIEW.
                                List<FileInfo> curNodes = diskMetaManager.getCurNodes();
                                if (curNodes != null) {
                                    int picIndex = 0;
                                    int size = curNodes.size();
                                    if (size > 0) {
                                        int ii = 0;
                                        for (int i = 0; i < size && i < curNodes.size(); i++) {
                                            FileInfo nodeFi = curNodes.get(i);
                                            if (!nodeFi.isFile())
                                                continue;
                                            if (nodeFi.fileSize == nodeFi.curSize && nodeFi.fileSize == 0) 
                                                continue;
                                            if (nodeFi.fileSize != nodeFi.curSize) 
                                                continue;
                                            String nodeFileName = SizeFormatter.getFileName(nodeFi.path);
                                            if (mediaHelper.isPicture(nodeFileName)) {
                                                if (nodeFi.path.equals(fi.path)) {
                                                    picIndex = ii;
                                                }
                                                ii++;
                                            }
                                        }
                                        Intent i = new Intent(this, OnlinePreviewPictureActivity.class);
                                        i.putExtra("DIR_KEY", fi.pdirKey);
                                        i.putExtra("PIC_INDEX", picIndex);
                                        startActivityForResult(i, 6);
                                    }
                                }
                            }
                        }
                    } else {
                        // Directories are opened through openItem, the same path the popup's open
                        // action uses.
                        StatisticsReportHelper.getInstance(this).insertStatistics(32000, 1);
                        openItem(fi);
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records selectedPosition for list or grid items; every path returns false, so the
        // long press is never consumed.
        if (parent == listView || parent == gridView) {
            selectedPosition = id;
            FileInfo item = (FileInfo) fileAdapter.getItem((int) selectedPosition);
            if (item == null) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without mounted media the activity finishes and shows a toast. Otherwise tasks resume
        // and refresh, and loading dialog 201 opens when the current path is uncached or its cache
        // is invalid.
        if (!StorageUtil.isMediaMounted()) {
            finish();
            new ToastBuilder(this).setText(R.string.media_unavailable).show(0);
        } else {
            fileTaskManager.resumeTasks();
            fileTaskManager.refreshTasks();
            
            String lastShowPath = diskMetaManager.getCurrentPath();
            String message = "onResume, mLastShowPath: " + lastShowPath;
            
            LoggerFactory.getLogger(TAG).debug(message);
            if (!diskMetaManager.isPathCached(lastShowPath) || !diskMetaManager.isCacheValid(lastShowPath)) {
                showDialog(201);
            }        

            // ResumeTask runs on the shared executor with the path read above. The handler is then
            // registered again with the metadata manager, task manager and app context, since
            // onPause and onStop removed it.
            TaskExecutor.getInstance().execute(new ResumeTask(this, lastShowPath));
            diskMetaManager.addHandler(uiHandler);
            fileTaskManager.setActivity(this);
            appContext.setHandler(uiHandler);
            
            setLockPending(false);
        }
    }

    @Override
    protected void onStop() {
        // Only the app context loses the handler here; the metadata manager's registration was
        // already removed in onPause.
        appContext.setHandler(null);
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        // Releases the metadata manager, drops the grid footer held in the view tag, clears the
        // formatter cache and has the adapter recycle its memory before the base class runs.
        diskMetaManager.release();
        gridView.setTag(R.id.tag_grid_footer, null);
        SizeFormatter.clearCache();
        LoggerFactory.getLogger(TAG).info("recycleMemory is called!");
        fileAdapter.recycleMemory();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // Removing the handler stops content-change messages while paused; the pull indicators are
        // reset so they are not left spinning on return.
        diskMetaManager.removeHandler(uiHandler);
        pullGridView.onRefreshComplete();
        pullListView.onRefreshComplete();
        super.onPause();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Uses listView regardless of the current mode; it only acts when pendingSelectKey is set.
        scrollToFile(listView);
    }

    private void setEmptyText(boolean isLoading) {
        // true shows the loading text and false the empty-directory text, on both empty views.
        int text = isLoading ? R.string.loading_list_dir : R.string.sync_disk_empty_text;
        TextView emptyTextList = (TextView) findViewById(R.id.empty_holder_list_text);
        TextView emptyTextGrid = (TextView) findViewById(R.id.empty_holder_grid_text);
        emptyTextList.setText(text);
        emptyTextGrid.setText(text);
    }

    private void reopenOperationMenu() {
        // finishAnimation runs first so the child views match their positions before they are
        // looked up.
        fileAdapter.finishAnimation();
        // 判断菜单是否打开，如果打开且position仍然有效，关掉并重新打开
        AbsListView absListView = contentSwitcher.getCurrentView();
        
        int pos = fileAdapter.getOperatingPosition();
        // The popup is reopened only when it is showing for a different position than the
        // adapter's current operating position. It is placed again only if that row is visible and
        // is not the last visible row unless that row is also the last item. Example: first
        // visible 10 and pos 13 use child 3.
        if (operationPopup != null && operationPopup.isShowing() && operationPosition != pos && pos >= 0) {
            operationPopup.dismiss();
            if (pos <= absListView.getLastVisiblePosition() && pos >= absListView.getFirstVisiblePosition()) {
                if (pos == absListView.getLastVisiblePosition() && pos < absListView.getCount() - 1) {
                    return;
                }
                int viewPos = pos - absListView.getFirstVisiblePosition();
                if (viewPos >= 0 && viewPos < absListView.getChildCount()) {
                    View v = absListView.getChildAt(viewPos);
                    if (null != v) {
                        FileItemViewHolder viewHolder = (FileItemViewHolder) v.getTag();
                        if (null != viewHolder) {
                            onOperate(viewHolder.operateButton);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新文件夹的子文件/文件夹个数
     */
    private void updateDirChildCount() {
        // Nothing is saved without a FileInfo for the current path or without quota info. The
        // count is stored under the account uin and the directory key, and setDeleteDialogText
        // reads it back.
        FileInfo fi = diskMetaManager.getFileInfo(diskMetaManager.getCurrentPath());
        if (fi != null) {
            if (appContext.getQuotaInfo() == null)
                return;
            final int count = diskMetaManager.getChildCount();
            ActivityNavigator.saveDirChildCount(RemoteActivity.this, String.valueOf(appContext.getQuotaInfo().getUin()),
                    fi.key, count);
            String message = "updateDirChildCount, count = " + count + ", path = " + fi.path;
            LoggerFactory.getLogger(TAG).debug(message);
        }
    }

    private void updateFileCountText() {
        // The directory count is the data count minus the file count. Example: 12 items with 9
        // files show the text for 3 directories and 9 files; with none of either the footers are
        // cleared and set to GONE.
        int fileCount = fileAdapter.getFileCount();
        int dirCount = fileAdapter.getDataCount() - fileCount;
        if (fileCount > 0 && dirCount > 0) {
            listFootText.setText(getString(R.string.file_dir_count_text, dirCount, fileCount));
            gridFootText.setText(getString(R.string.file_dir_count_text, dirCount, fileCount));
        } else if (fileCount > 0) {
            listFootText.setText(getString(R.string.file_count_text, fileCount));
            gridFootText.setText(getString(R.string.file_count_text, fileCount));
        } else if (dirCount> 0) {
            listFootText.setText(getString(R.string.dir_count_text, dirCount));
            gridFootText.setText(getString(R.string.dir_count_text, dirCount));
        } else {
            listFootText.setText("");
            gridFootText.setText("");
        }
        if(fileCount > 0 || dirCount > 0){
          listFootText.setVisibility(View.VISIBLE);
          gridFootText.setVisibility(View.VISIBLE);
        }
        else {
          listFootText.setVisibility(View.GONE);
          gridFootText.setVisibility(View.GONE);
        }
        
    }
    
    public final void reloadCurrentDir(){
        // Shows style dialog 202 and records the time that onContentChange uses to keep it up for
        // at least delayMillis; the next content change then scrolls to the sort target.
        showDialog(202);
        lastOperationTime = SystemClock.elapsedRealtime();
        diskMetaManager.loadDirList();
        needScrollToTarget = true;
    }

    final boolean handleBack() {

        // At the root or the top level the activity finishes; otherwise it changes to ".." and
        // calls onDirChanged only when changeDir reports a change. Returns true in every case.
        boolean home = diskMetaManager.isRoot();
        if (!(home || diskMetaManager.isAtTop())) {
            boolean refresh = diskMetaManager.changeDir("..");
            if (refresh) {
                appContext.onDirChanged();
            }
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back press, with no repeat, is handled: it leaves selection mode first,
        // otherwise it goes up a directory. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(selectionController.isSelectMode()){
                selectionController.exitSelectMode(true);
                ret = true;
            }else{
                ret = handleBack();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs the base class builds take precedence; ids it does not handle are built here,
        // and unknown ids give null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            switch (id) {
                case 102:
                    dialog = DialogHelper.createAlertDialog(this, dialogTitle,
                            getString(R.string.wording_network_busy), getString(R.string.ok));
                    break;
                case 103:
                    dialog = InputDialog.create(this, getString(R.string.new_folder),
                            getString(R.string.input_folder_name), getString(R.string.ok),
                            getString(R.string.cancel), null, new CreateFolderListener(this));
                    break;
                case 201:
                    // The loading, style, delete, create-folder and move dialogs are also stored
                    // in fields so onContentChange can test and dismiss them.
                    loadingDialog = new LoadingDialogBuilder(this).setMessage(getString(R.string.loading_list_dir))
                            .create();
                    dialog = loadingDialog;
                    break;
                case 202:
                    styleDialog = new LoadingDialogBuilder(this).setMessage(getString(R.string.loading_change_style))
                            .create();
                    dialog = styleDialog;
                    break;
                case 401:
                    dialog = DialogHelper.createConfirmDialog(this, dialogTitle, getString(R.string.confirm_delete),
                            getString(R.string.ok), getString(R.string.cancel),
                            new RefreshTask(RemoteActivity.this));
                    break;
                case 402:
                    // The delete dialog's message depends on whether the connection is Wi-Fi at
                    // creation; UserInfoCallback handles its cancel.
                    if(NetworkUtil.isWifi(this)){
                        deleteDialog = new LoadingDialogBuilder(this)
                                .setMessage(getString(R.string.loading_delete)).create();
                    }else{
                        deleteDialog = new LoadingDialogBuilder(this)
                                .setMessage(getString(R.string.loading_delete_longtime)).create();
                    }
                    deleteDialog.setOnCancelListener(new UserInfoCallback(RemoteActivity.this));
                    dialog = deleteDialog;
                    break;
                case 403:
                    createDirDialog = new LoadingDialogBuilder(this).setMessage(getString(R.string.loading_create_dir))
                            .create();
                    dialog = createDirDialog;
                    break;
                case 406:
                    moveDialog = new LoadingDialogBuilder(this)
                            .setMessage(getString(R.string.batch_moving)).create();
                    dialog = moveDialog;
                    break;
                case 407:
                    dialog = DialogHelper.createConfirmDialog(this, dialogTitle,
                            getString(R.string.confirm_delete_file), getString(R.string.ok),
                            getString(R.string.cancel), new DeleteFileListener(RemoteActivity.this));
                    break;
                case 408:
                    dialog = DialogHelper.createConfirmDialog(this, dialogTitle,
                            getString(R.string.confirm_delete_dir), getString(R.string.ok),
                            getString(R.string.cancel), new DeleteDirListener(RemoteActivity.this));
                    break;
                case 409:// 批量删除
                    dialog = DialogHelper.createConfirmDialog(this, dialogTitle,
                            getString(R.string.multi_delete_confirm), getString(R.string.ok),
                            getString(R.string.cancel), new MultiDeleteListener(RemoteActivity.this));
                    break;
                case 410:
                    dialog = DialogHelper.createConfirmDialog(this, dialogTitle,
                            getString(R.string.batch_offline_too_big_msg), getString(R.string.ok),
                            getString(R.string.cancel), new TaskListenerImpl(this));
                    break;
                case 411:
                    dialog = InputDialog.create(this, getString(R.string.tip_dialog_title),
                            getString(R.string.folder_name_too_long_text), getString(R.string.ok),
                            getString(R.string.cancel), null, new FolderNameTooLongListener(this));
                    break;
                case 412:
                    dialog = DialogHelper.createConfirmDialog(this, dialogTitle,
                            getString(R.string.batch_offline_has_zip_dir_confirm), getString(R.string.continue_str),
                            getString(R.string.cancel), new ContinueOfflineListener(RemoteActivity.this));
                    break;
                default:
                    dialog = null;
                    break;
            }
            
            // 进度对话框关闭时的回调
            switch (id) {
                // These four ids are all handled above and each assigns a dialog, so the listener
                // is never set on null; RefreshHandler receives the id.
                case 201:
                case 402:
                case 403:
                case 406:
                    dialog.setOnDismissListener(new RefreshHandler(this, id));
                    break;
                default:
                    break;
            }
        }
        
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        // The input dialogs for a new folder and for a long directory name are emptied each time
        // they open.
        case 103:
        case 411:
            if(dialog instanceof InputDialog){
                InputDialog createDialog = (InputDialog) dialog;
                createDialog.getEditText().setText("");
                createDialog.getEditText().setFocusable(true);
            }
            break;
        // Dialog 401 shows the item at selectedPosition; it is left unchanged if that position no
        // longer has an item.
        case 401: {
            ConfirmDialog confirmDeleteDialog = (ConfirmDialog) dialog;
            FileInfo fi = (FileInfo) fileAdapter.getItem((int) selectedPosition);
            if (fi != null) {
                setDeleteDialogText(confirmDeleteDialog, fi);
            }
            break;
        }
        // One selected item reuses the single-item text; several show the first name and the
        // count.
        case 409: {
            ConfirmDialog createDialog = (ConfirmDialog) dialog;
            List<FileInfo> fis = fileAdapter.getSelectedFiles();
            if (fis.size() > 0) {
                if (fis.size() == 1) {
                    setDeleteDialogText(createDialog, fis.get(0));
                }else{
                    ConfirmDialog deleteDlg = (ConfirmDialog) dialog;
                    deleteDlg.setTitleText(getString(R.string.files_to_del, fis.get(0).getName(), fis.size()));
                    deleteDlg.setMessage(getString(R.string.multi_delete_confirm));
                }
            }
            break;
        }
        case 410:{
            ConfirmDialog confirmDialog = (ConfirmDialog)dialog;
            // The title shows the size of selectedFiles and the formatted totalSelectedSize from
            // checkAndStartBatchOffline.
            confirmDialog.setTitleText(getString(R.string.batch_offline_too_big_title, selectedFiles.size(),
                    SizeFormatter.formatSize(totalSelectedSize)));
            confirmDialog.setMessage(getString(R.string.batch_offline_too_big_msg));
            break;
        }
        case 412:{
            SelectionSnapshot selectionSnapshot = fileAdapter.getSelectionSnapshot();
            // The message depends on whether the selection holds directories, archives or both;
            // with neither it is the empty string.
            boolean hasDir = selectionSnapshot.getDirs().size() > 0;
            boolean hasZip = selectionSnapshot.getZips().size() > 0;
            String msg;
            if(hasDir && hasZip){
                msg = getString(R.string.batch_offline_has_zip_dir_confirm);
            }else if(!hasDir && hasZip){
                msg = getString(R.string.batch_offline_has_zip_confirm);
            }else if(hasDir){
                msg = getString(R.string.batch_offline_has_dir_confirm);
            }else{
                msg = "";
            }
            ConfirmDialog offlineConfirmDialog = (ConfirmDialog) dialog;
            offlineConfirmDialog.setMessage(msg);
            offlineConfirmDialog.setTitle(R.string.btn_offline);
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * 设置删除确认对话框的文字
     */
    private void setDeleteDialogText(ConfirmDialog confirmDialog, FileInfo fi) {
        // Files get the plain confirmation. Directories show the child count saved by
        // updateDirChildCount when it is above 0, else the generic directory text. Example: a
        // saved count of 7 shows the count text with 7.
        confirmDialog.setTitleText(fi.getName());
        if (fi.isFile()) {
            confirmDialog.setMessage(getString(R.string.confirm_delete));
        } else {
            int fileCount = 0;
            if (appContext.getQuotaInfo() != null)
                fileCount = ActivityNavigator.getDirChildCount(RemoteActivity.this, String
                        .valueOf(appContext.getQuotaInfo().getUin()), fi.key);
            if (fileCount > 0) {
                confirmDialog.setMessage("" + getString(R.string.delete_dir_text, fileCount));
            } else {
                confirmDialog.setMessage(getString(R.string.delete_dir_confirm_text));
            }
        }
    }
    
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // The handler is registered again before any result is handled, since onPause and onStop
        // removed it while the picker was in front. Cancelled results are ignored.
        diskMetaManager.addHandler(uiHandler);
        fileTaskManager.setActivity(this);
        appContext.setHandler(uiHandler);
        if (resultCode != RESULT_CANCELED) {
            // Request code 6 comes from the picture viewer; the last previewed key becomes the
            // scroll target in the current view.
            if (reqCode == 6) {
                if (null != data) {
                    String lastPreviewFile = data.getStringExtra("FILE_PREVIEW");
                    if (lastPreviewFile != null) {
                        pendingSelectKey = lastPreviewFile;
                        scrollToFile(contentSwitcher.getCurrentView());
                    }
                }
            }else{
                // Request code 5 brings media paths; unreadable ones are dropped. A non-empty list
                // is uploaded only if it fits the remaining quota.
                if (5 == reqCode && data != null) {
                    List<FileInfo> files = toFileInfos(data.getStringArrayListExtra("SELECTED_MEDIA"));
                    if(files.size() > 0){
                        if (exceedsQuota(files)) {
                            showToastResource(R.string.disk_upload_space_not_enough);
                            return;
                        }
                        fileTaskManager.upload(files);
                    } else {
                        showToastResource(R.string.error_upload_src_not_exist);
                    }
                }
    
                // Request code 2 brings file paths: an empty list, or more than
                // MAX_UPLOAD_SELECTED_FILE_NUM, stops with a message before any conversion or
                // quota check.
                if (2 == reqCode && data != null) {
                    ArrayList<String> selectedPathList = data.getStringArrayListExtra("SELECTED_FILES_PATH");
                    if (selectedPathList.isEmpty()) {
                        showToastMessage(getString(R.string.choose_no_files_text));
                        return;
                    }
                    if (selectedPathList.size() > Constants.MAX_UPLOAD_SELECTED_FILE_NUM) {
                        showToastMessage(getString(R.string.sync_disk_upload_max_limit_text3,
                                Constants.MAX_UPLOAD_SELECTED_FILE_NUM));
                        return;
                    }
                    List<FileInfo> selectedFiles = toFileInfos(selectedPathList);
                    if (!selectedFiles.isEmpty()) {
                        String message = String.format("select %d files", selectedFiles.size());
                        LoggerFactory.getLogger(TAG).debug(message);
                        if(exceedsQuota(selectedFiles)){
                            showToastResource(R.string.disk_upload_space_not_enough);
                            return;
                        }
                        fileTaskManager.upload(selectedFiles);
                    } else {
                        showToastResource(R.string.error_upload_src_not_exist);
                        LoggerFactory.getLogger(TAG).warn("select no files");
                    }
                }
                // When the destination differs from the first selected item's parent, the move is
                // handed to MediaStorageListenerImpl after 500 ms. Otherwise the move dialog shows
                // success for 2000 ms and a refresh is posted.
                if (1000 == reqCode) { // 单个文件或者文件夹的移动结果
                    FileInfo destFileInfo = (FileInfo) data.getParcelableExtra("result_fileInfo");
                    List<FileInfo> fis = fileAdapter.getSelectedFiles();
                    if (null == fis || fis.size() <= 0) {
                        return;
                    }
                    if (destFileInfo != null && destFileInfo.path != null
                            && !destFileInfo.path.equals(fis.get(0).parentPath)) {
                        uiHandler.postDelayed(new MediaStorageListenerImpl(
                                RemoteActivity.this, fis, destFileInfo), 500L);
                    } else {
                        showDialog(406);
                        dialogHelper.startDialogLife(406, moveDialog, 2000, getString(R.string.move_success));
                        uiHandler.post(new StorageChangeListenerImpl(RemoteActivity.this));
                        return;
                    }
                }
                // Batch offline (1001) and batch share (1002) refresh on RESULT_OK. Result code 19
                // first shows a toast when result_success_count is non-zero; any other code
                // returns without refreshing.
                if (1001 == reqCode || 1002 == reqCode) {
                    if(RESULT_OK == resultCode){
                        uiHandler.post(new StorageChangeListenerImpl(RemoteActivity.this));
                    }else if(19 == resultCode){
                        int successCount = data.getIntExtra("result_success_count", 0);
                        if(successCount != 0){
                            showToastMessage(getString(R.string.batch_offline_cancel_result, successCount));
                        }
                        uiHandler.post(new StorageChangeListenerImpl(RemoteActivity.this));
                    }else{
                        return;
                    }
                }
                // Request code 7 comes from SaveFileToActivity; a FileSaver copies the file to
                // LOCAL_DIR only when both extras are present.
                if(7 == reqCode){
                    String destDir = data.getStringExtra("LOCAL_DIR");
                    FileInfo fi = (FileInfo) data.getParcelableExtra("FI");
                    if(destDir != null && fi != null){
                        FileSaver saver = new FileSaver(this, uiHandler, destDir);
                        saver.execute(fi);
                    }else{
                        LoggerFactory.getLogger(TAG).warn("save file fail,destDir or fi is null.");
                    }
                }
            }
        }
    }
    
    public final void onRefreshAfterOperation(){
        // Posts the same storage-change refresh the batch callbacks use.
        uiHandler.post(new StorageChangeListenerImpl(this));
    }
    
    public final void setMoveSuccessPending(boolean successPending){
        moveSuccessPending = successPending;
    }
    
    public final void setDeleteSuccessPending(boolean successPending) {
        this.deleteSuccessPending = successPending;
    }
    
    /**
     * Sums fileSize and compares it with total minus used space. Example: 10 GB total, 9.5 GB used
     * and 600 MB to upload exceed it. Without quota info it always returns false.
     */
    private boolean exceedsQuota(List<FileInfo> fileInfos){
        long fileSize = 0;
        for (FileInfo info : fileInfos) {
            fileSize += info.fileSize;
        }
        
        QuotaInfo quota = appContext.getQuotaInfo();
        if (quota != null) {
            return fileSize > quota.getTotalSpace() - quota.getUsedSpace() ? true : false;
        }
        else {
            return false;
        }
    }
    
    /**
     * Only readable paths become FileInfo objects, in order; a null list gives an empty result.
     */
    private static List<FileInfo> toFileInfos(List<String> selectedFiles){
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        if(selectedFiles != null){
            for(String path : selectedFiles){
                File file = new File(path);
                if(file.canRead()) {
                    fileInfos.add(new FileInfo(file));
                }
            }
        }
        
        return fileInfos;
    }
    
    /**
     * 操作按钮事件
     * 
     * @param v
     *            操作按钮
     */
    public void onOperate(View v) {
        // The button's tag holds the item position as text; it becomes selectedPosition and
        // operationPosition.
        if (v == null || v.getTag() == null)
            return;
        selectedPosition = Long.valueOf(v.getTag().toString());
        operationPosition = (int) selectedPosition;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        FileInfo fi = (FileInfo) fileAdapter.getItem((int) selectedPosition);
        boolean needAnimate = false;
        View menu = null;
        if (fi != null) {
            if (operationPopup != null) {
                operationPopup.dismiss();
            }
            // Archive files use the archive menu without animation, other files use the file menu
            // with animation, and directories use the directory menu. Any popup already open is
            // dismissed first.
            if (fi.isFile()) {
                StatisticsReportHelper.getInstance(this).insertStatistics(32005, 1);
                ArchiveChecker archiveChecker = new ArchiveChecker(fi);
                if (archiveChecker.isArchive()) {
                    menu = inflater.inflate(R.layout.sync_disk_archive_operation, null);
                } else {
                    menu = inflater.inflate(R.layout.sync_disk_file_operation, null);
                    needAnimate = true;
                }
                operationPopup = new OperationPopup(this, OperationPopup.STYLE_FILE);
            } else {
                StatisticsReportHelper.getInstance(this).insertStatistics(32001, 1);
                menu = inflater.inflate(R.layout.sync_disk_dir_operation, null);
                operationPopup = new OperationPopup(this, OperationPopup.STYLE_DIR);
                needAnimate = false;
            }
            operationPopup.setContentView(menu);
            TextView textview = (TextView) menu.findViewById(R.id.sync_disk_file_title);
            textview.setText(fi.getName());
            // 添加关闭事件
            ImageView iv = (ImageView) v;

            // The view must be an ImageView. Its icon changes, the adapter records the item key as
            // operating, and PSBinder receives the icon as the dismiss listener.
            if (iv != null) {
                // 设置按钮样式为 开启状态
                iv.setImageResource(R.drawable.wifi_control_menu_icon_normal);
                fileAdapter.setOperatingKey(fi.key);
                operationPopup.setOnDismissListener(new PSBinder(this, iv));
            }
            int popupTop = 8;
            // 重新计算top
            popupTop = (int) (popupTop * getResources().getDisplayMetrics().density + 0.5f);
            // The 8 dp offset is turned into pixels with rounding: density 2.0 gives 8 × 2 + 0.5 =
            // 16.5, stored as 16. The menu view is then sent to uiHandler as message 8450 when
            // animation is wanted.
            operationPopup.showAsDropDown(v, popupTop, popupTop);
            if(needAnimate){
                Message.obtain(uiHandler, 8450, menu).sendToTarget();
            }
        }
    }

    /**
     * 打开文件
     */
    public void onOpenFile(View v) {
        // The popup is dismissed and its reference dropped before the action, as in the other
        // popup handlers.
        if (operationPopup != null && operationPopup.isShowing()) {
            operationPopup.dismiss();
            operationPopup = null;
        }
        FileInfo fi = (FileInfo) fileAdapter.getItem((int) selectedPosition);
        if (fi != null) {
            try {

                // Directories open through openItem. Files need mounted media and then open in a
                // FilePreviewOpener; a NullPointerException on this path is logged, not thrown.
                if (fi.isDir()) {
                    StatisticsReportHelper.getInstance(this).insertStatistics(32000, 1);
                    openItem(fi);
                } else {
                    StatisticsReportHelper.getInstance(this).insertStatistics(32006, 1);
                    FileListAdapter fileListAdapter = fileAdapter;
                    long position = selectedPosition;
                    if (!StorageUtil.isMediaMounted()) {
                        showToastResource(R.string.media_unavailable);
                    } else {
                        FileInfo fi1 = (FileInfo) fileAdapter.getItem((int) selectedPosition);
                        if(fi1 != null){
                            FilePreviewOpener opener = new FilePreviewOpener(this, uiHandler, fileAdapter);
                            opener.execute(fi1);
                            StatisticsReportHelper.getInstance(this).insertStatistics(508, 0, 1);
                        }
                    }
                }
            } catch (NullPointerException e) {
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 获取链接
     */
    public void onGetFileLink(View v) {
        if (operationPopup != null && operationPopup.isShowing()) {
            operationPopup.dismiss();
            operationPopup = null;
        }
        FileInfo fi = (FileInfo) fileAdapter.getItem((int) selectedPosition);
        if (fi == null)
            return;
        if (fi.isFile()) {
            StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32008, 1);
        } else if (fi.isDir()) {
            StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32003, 1);
        }
        // The incomplete check comes first, so a file with both sizes 0 gets the zero-size toast.
        // Only complete, non-empty files and directories open the share picker.
        if (fi.isFile() && fi.curSize < fi.fileSize) {
            // 文件未完整
            showToastMessage("" + getString(R.string.share_outlink_unintegrated, fi.getName()));
        } else if (fi.isFile() && fi.fileSize == 0) {
            showToastMessage(getString(R.string.share_file_size_zero));
        } else {
            FileInfo fileInfo = (FileInfo) fileAdapter.getItem((int) selectedPosition);
            Intent intent = new Intent(this, ShareTargetPickerActivity.class);
            intent.putExtra("fi", (Parcelable) fileInfo);
            startActivity(intent);
        }
    }

    /**
     * 删除操作按钮
     */
    public void onDeleteFile(View v) {
        if (operationPopup != null && operationPopup.isShowing()) {
            operationPopup.dismiss();
            operationPopup = null;
        }
        if(!NetworkUtil.isNetworkAvailable(this)){
            showToastResource(R.string.offline_cannot_delete);
        }else {
            AppContext loginData = AppContext.getInstance();
            if (loginData != null && loginData.getQuotaInfo() != null) {
                FileInfo fi = (FileInfo) fileAdapter.getItem((int) selectedPosition);
                if (fi == null) {
                    LoggerFactory.getLogger(TAG).info("confirmDelete:fi is null.");
                } else {
                    // A file counts as downloading when it has a task whose state is neither 5 nor
                    // 7. A directory without its own task counts when its path, or any path
                    // starting with it, is downloading. Example: "/docs" with "/docs/a.pdf"
                    // downloading is downloading.
                    boolean downloading = false;
                    DiskTaskManager diskTaskManager = DiskTaskManager.getInstance(appContext);
                    TaskInfo task = diskTaskManager.getTask(fi.path);
                    if (task != null) {
                        if (task.getState() == 5 || task.getState() == 7) {
                            downloading = false;
                        } else {
                            downloading = true;
                        }
                    } else if (fi.isDir()) {
                        Set<String> downloads = diskTaskManager.getDownloadingPaths();
                        if (downloads.contains(fi.path)) {
                            downloading = true;
                        } else {
                            for (Iterator<String> iterator = downloads.iterator(); iterator.hasNext();) {
                                String downloadPath = iterator.next();
                                if (downloadPath.startsWith(fi.path)) {
                                    downloading = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Without downloads or tasks, plain confirm 401 is shown; otherwise dialog 407
                    // for a file or 408 for a directory, each with its own listener. The 506
                    // statistic below is logged on every call.
                    if (!downloading && !fileTaskManager.hasTask(fi)) {
                        showDialog(401);
                    } else if (fi.isFile()) {
                        StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32009, 1);
                        showDialog(407);
                    } else {
                        StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32002, 1);
                        showDialog(408);
                    }
                }
            }
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(506, 0, 1);
    }

    /**
     * 另存为操作事件
     */
    public void onSaveAs(View v) {
        if (operationPopup != null && operationPopup.isShowing()) {
            operationPopup.dismiss();
            operationPopup = null;
        }
        FileInfo fi = (FileInfo) fileAdapter.getItem((int) selectedPosition);
        if(fi != null){
            // Checks run in order: incomplete file, no network, then uncached under a data limit.
            // Only then does SaveFileToActivity open with request code 7.
            if (fi.curSize < fi.fileSize) {
                showToastMessage("" + getString(R.string.save_file_fail_unintegrated, fi.getName()));
            } else if(!NetworkUtil.isNetworkAvailable(this)){
                showToastResource(R.string.offline_net_invalid);
            }else if(!fileAdapter.isCached(fi) && appContext.isDataLimited()){
                showToastMessage(getString(R.string.offline_net_limit));
            }
            
            else {
                Intent i = new Intent(this, SaveFileToActivity.class);
                i.putExtra("fromKey", "_disk");
                i.putExtra("FI", (Parcelable) (FileInfo) fileAdapter.getItem((int) selectedPosition));
                this.startActivityForResult(i, 7);
            }
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(503, 0, 1);
        StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32007, 1);
    }
    
    /**
     * Key of the file to bring into view. It is set from the preview result or the reload target,
     * and cleared by scrollToFile.
     */
    String pendingSelectKey;
    
    private void scrollToFile(AbsListView absListView) {
        // Searches the adapter linearly for the key, skipping items without one. The header count
        // is subtracted when the current view is a ListView. After a search the key is cleared
        // whether or not a match was found.
        if (absListView == null || pendingSelectKey == null || absListView.getAdapter() == null) {
            return;
        }
        
        int index = -1;
        for (int i = 0; i < absListView.getAdapter().getCount(); i++) {
            FileInfo fi = (FileInfo) absListView.getAdapter().getItem(i);
            if (fi == null || fi.key == null) {
                continue;
            }
            if (pendingSelectKey.equals(fi.key) ) {
                index = i;
                break;
            }
        }
        
        if (index >= 0) {
            int headerCount = contentSwitcher.getCurrentView() instanceof ListView
                    ? ((ListView) contentSwitcher.getCurrentView()).getHeaderViewsCount() : 0;
            absListView.post(new SelectionRunnable(this, absListView, index - headerCount));
        }
        pendingSelectKey = null;
    }

    /**
     * 更新Title上UI的显示
     * 
     */
    private void updateTitle() {
        mainTitleView.setText(R.string.pref_velnelia_disk_title); // 设置主Title
        String currentPath = diskMetaManager.getCurrentPath();
        String dirName = diskMetaManager.getCurrentDirName();
        // "//" is collapsed before splitting on "/". Example: "/disk/photos" gives ["", "disk",
        // "photos"], length 3, so the name is shown; "/disk" gives length 2 and an empty name.
        String[] pathArray = currentPath != null ? currentPath.replace("//", "/").split("/") : new String[0];
        if (pathArray.length <= 2) {
            dirNameText.setText(""); // 二级目录不显示二级目录名称
        } else {
            dirNameText.setText(dirName);
        }
        StringBuilder builder = new StringBuilder();
        // The network text gets a leading space, and its icon is placed on the left.
        builder.append(" ").append(getNetworkStateText());
        networkInfoText.setText(builder.toString());
        networkInfoText.setCompoundDrawablesWithIntrinsicBounds(getNetworkStateIcon(), 0, 0, 0);
    }

    /**
     * 打开网盘上的文件夹
     * 
     */
    private void openItem(FileInfo fi) {
        // Files are ignored. A name over 85 characters outside selection mode goes to dialog 411
        // with pendingDirInfo set.
        if(fi.isFile()){
            return ;
        }
        boolean dirNameTooLong = fi.getName().length() > 85 && !selectionController.isSelectMode();
        if (dirNameTooLong) {
            pendingDirInfo = fi;
            showDialog(411);
        } else {
            String serverPath = fi.path;
            // The loading dialog opens when the target is uncached or its cache is invalid.
            // Offline with no cache, only a toast is shown and nothing is opened.
            boolean cacheResult = diskMetaManager.isPathCached(serverPath);
            if (!cacheResult || !diskMetaManager.isCacheValid(serverPath)) {
                boolean networkAvailable = NetworkUtil.isNetworkAvailable(RemoteActivity.this);
                if (!networkAvailable && !cacheResult) {
                    showToastResource(R.string.offline_net_invalid);
                    return;
                }
                showDialog(201);
            }
            setEmptyText(false);
            // The current first visible position is saved under the parent path, and the child
            // path is stored as 0. handleContentChange restores the child at the top now and the
            // parent's position on return.
            AbsListView absView = contentSwitcher.getCurrentView();
            // 缓存当前路径的scrollPositions
            scrollPositions.put(diskMetaManager.getCurrentPath().trim(), absView.getFirstVisiblePosition());

            // 进入的目录从顶部开始
            scrollPositions.put(diskMetaManager.getChildPath(fi.getName()), 0);
            // 线程打开文件夹
            String dirName = fi.getName();
            // OpenDirTask runs on the shared executor with the directory name and key; the result
            // arrives later as a content-change message.
            String dirKey = fi.key;
            TaskExecutor.getInstance().execute(new OpenDirTask(RemoteActivity.this, dirName, dirKey));
        }
    }
    
    protected final void downloadSelected(boolean multi){
        FileInfo[] selectedFiles;
        // multi uses the whole selection and selectedPosition is used otherwise; an empty
        // selection or missing item returns without work. OfflineDownloader takes an array.
        if(multi){
            List<FileInfo> selection = fileAdapter.getSelectedFiles();
            if(selection.size() <= 0){
                return ;
            }else{
                selectedFiles = new FileInfo[selection.size()];
                selection.toArray(selectedFiles);
            }
        }else{
            FileInfo selectedFile = (FileInfo) fileAdapter.getItem((int) selectedPosition);
            if (selectedFile == null) {
                return;
            }else{
                selectedFiles = new FileInfo[]{selectedFile};
            }
        }
        
        new OfflineDownloader(this, this.diskMetaManager).execute(selectedFiles);
    }
    
    /**
     * 创建文件夹
     */
    protected final void createFolder(String dir) {
        // Checks run in order: network, non-empty name, not at root, then allowed characters.
        if(!NetworkUtil.isNetworkAvailable(this)){
            showToastResource(R.string.offline_net_invalid);
        }else {
            if (dir == null || dir.equals(""))
                return;
            if (diskMetaManager.isRoot()) {
                showToastResource(R.string.folder_cannt_create_at_root);
                return;
            }
            /**
             * 特殊字符处理
             */
            Pattern p = Pattern.compile("[^\\\\/:*?\"<>|.]+");
            if (!p.matcher(dir).matches()) {
                showToastResource(R.string.invalid_folder_name);
                return;
            }
            // Create dialog 403 opens before createDir; the next content change dismisses it, and
            // a true result exits selection mode.
            showDialog(403);
            boolean deleteAfterMkdir = diskMetaManager.createDir(dir);
            if (deleteAfterMkdir) {
                selectionController.exitSelectMode(false);
            }
        }
    }

    public void onClickMenuShare(View view){
        // Acts as a toggle: in selection mode it leaves it. Otherwise the limit is the server's
        // share maximum when quota info exists, else MAX_SHARE_SELECT_NUM, and selection mode 1
        // starts.
        if(selectionController.isSelectMode()){
            selectionController.exitSelectMode(false);
        }else{
            StatisticsReportHelper.getInstance(this).insertStatistics(33001, 1);
            int maxSelected = Constants.MAX_SHARE_SELECT_NUM;
            QuotaInfo quotaInfo = appContext.getQuotaInfo();
            if(quotaInfo != null){
                maxSelected = VelneliaApplication.getInstance().getServerConfig().getMaxShareCount();
            }
            selectionController.enterSelectMode(1, maxSelected);
        }
    }

    public void onClickMenuUpload(View view){
        boolean needUpload = false;
        StatisticsReportHelper.getInstance(this).insertStatistics(33002, 1);
        
        AppContext loginData = AppContext.getInstance();
        // Upload needs quota info and a non-root directory.
        if(loginData != null && loginData.getQuotaInfo() != null){
            if (diskMetaManager.isRoot()) {
                showToastResource(R.string.cant_upload_to_root);
            } else {
                needUpload = true;
            }
        }
        if(needUpload){
            // The menu is built once and reused. PeriodicRefreshTask gets the labels in the order
            // picture, video, file.
            if(uploadMenuDialog == null){
                UploadMenuBuilder builder = new UploadMenuBuilder(this);
                builder.setTitle(getString(R.string.upload_menu_dialog_title));
                ArrayList<String> menus = new ArrayList<String>();
                menus.add(getString(R.string.upload_menu_picture));
                menus.add(getString(R.string.upload_menu_video));
                menus.add(getString(R.string.upload_menu_file));
                builder.setItems(menus);
                uploadMenuDialog = builder.create(new PeriodicRefreshTask(this, menus));
            }
            uploadMenuDialog.show();
        }
    }
    
    public void onClickMenuTask(View view){
        StatisticsReportHelper.getInstance(this).insertStatistics(33003, 1);
        // Always available, with no network or quota check.
        Intent intent = new Intent(this, TaskListActivity.class);
        startActivity(intent);
    }
    
    public void onClickMenuManager(View view){
        if(selectionController.isSelectMode()){
            selectionController.exitSelectMode(false);
        }else{
            StatisticsReportHelper.getInstance(this).insertStatistics(33004, 1);
            // The limit is the smaller of the batch move and batch delete maximums when quota info
            // exists, else MAX_MANAGE_SELECT_NUM. Example: 200 and 100 give 100. Selection mode 0
            // starts.
            int selectionLimit = Constants.MAX_MANAGE_SELECT_NUM;
            QuotaInfo quotaInfo = appContext.getQuotaInfo();
            if(quotaInfo != null){
                selectionLimit = Math.min(appContext.getFeatureConfig().getMaxBatchFileMoveNumber(), appContext.getFeatureConfig().getMaxBatchFileDeleteNumber());
            }
            selectionController.enterSelectMode(0, selectionLimit);
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch(msg.what){
            // During the title animation a copy goes to pendingMessage, and a later change
            // replaces it. In selection mode a copy is cached by the controller. Otherwise the
            // change is applied now.
            case 4352:{
                if(titleAnimator != null && titleAnimator.isAnimating()){
                    pendingMessage = Message.obtain(msg);
                }else if(selectionController.isSelectMode()){
                    Message clone = Message.obtain(msg);
                    selectionController.cacheMessage(clone);
                }else{
                    onContentChange(msg);
                    LoggerFactory.getLogger(TAG).trace("content changed.");
                }
                break;
            }
            case 5000:
            case 5001:{
                LoggerFactory.getLogger(TAG).info("recycleMemory is called!");
                fileAdapter.recycleMemory();
            }
            break;
            // Queued 500 ms after each content change; the title animates only when titleAnimator
            // allows it.
            case 8448:{
                if(titleAnimator.canAnimate()){
                    titleAnimator.animate(mainTitleArrow, titleLayout);
                }
            }
            break;
            case 8449:{
                titleAnimator.updateViewport(viewportMetrics.getViewportTop(), viewportMetrics.getViewportHeight());
                break;
            }
            // Refreshes the popup, the saved child count, the footer text and the title without
            // reloading the directory.
            case 8451:{
                reopenOperationMenu();
                updateDirChildCount();
                updateFileCountText();
                updateTitle();
                break;
            }
            default:
                break;
        }
    }
}
