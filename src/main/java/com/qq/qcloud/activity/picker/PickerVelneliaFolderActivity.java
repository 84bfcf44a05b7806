/*
 * Lets the user walk the cloud folder tree and hand a choice back to the caller: either the folder
 * being shown, or in file mode the ids of the selected items. Startup reads the intent extras,
 * builds the views, then loads the chain of folders from the home folder to the start folder into
 * dirStack, whose top is always the folder on screen. Every push or pop of dirStack rebuilds the
 * navigator and data source in reloadDirectory. Data and sync callbacks arrive through
 * DataChangeListener and HandlerTaskListener, which post handler messages 100 to 103 that
 * handleMsg turns into list contents and refresh-state changes. finishWithResult returns the
 * choice, but for non-VIP users saving video paths it may first stop at a policy dialog.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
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
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.UserStickyAdapter;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.helper.DataSourceManager;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.BaseMetaDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.teams.provider.TeamRepository;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.ActivityPopupWindow;
import com.qq.qcloud.widget.GuideView;
import com.qq.qcloud.widget.PopupController;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.cache.BasicMetaQuery;
import app.check.FileItemChecks;
import app.collect.CursorUtils;
import app.team3.RootPathConfig;
import app.data.SyncCallback;
import app.event.EventBus;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.provider.UserActivityTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class PickerVelneliaFolderActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "PickerVelneliaFolderActivity";

    /**
     * When this key is set and the shown folder has this key, DataItemFilter also hides subfolders
     * whose names start with "来自" and end with "的相册备份".
     */
    public static final String EXTRA_BACKUP_DIR_KEY = "com.qq.qcloud.EXTRA_BACKUP_DIR_KEY";

    /**
     * A new navigator is created for each shown folder. reloadDirectory and navigateTo call
     * cancelAll on the old one before replacing it.
     */
    public DataSourceManager pathNavigator;
    /**
     * Replaced on every folder change, so the listener has to be taken off the old source and set
     * on the new one, or callbacks from a folder already left keep arriving.
     */
    public BaseMetaDataSource dataSource;
    public BaseDataSource.DataSourceListener<ListItems.CommonItem> dataListener;
    public BaseDataSource.DataFilter<ListItems.CommonItem> dataFilter;
    public SyncCallback<String> taskListener;

    public PullToRefreshListView listView;
    public UserStickyAdapter adapter;
    public View footerView;
    public View middleFooterView;
    /**
     * Path from the home folder down to the shown folder, with the shown folder on top. It stays
     * empty until the load job started in onCreate finishes. Meanwhile isAtRootDir reports root
     * and loadDirContent returns early.
     */
    public final Stack<ItemIdentity> dirStack = new Stack<>();
    /**
     * Rebuilt from the stack top on each reload. It is what finishWithResult returns under
     * "picked_dir_id". At first it comes from the "current_dir_id" extra and may be null.
     */
    public CommonBean currentDir;
    public View showFilesView;
    public TextView okButton;
    public View okLayout;

    public TextView newDirButton;
    public TextView emptyView;
    public ViewGroup emptyContainer;
    public TextView topFileSumView;
    public TextView middleFileSumView;
    /**
     * onItemPicked stores the entered item's parent key here. reloadDirectory then copies it into
     * currentDir.parentKey.
     */
    public String currentDirName;
    /**
     * Set by loadDirStackFor. isAtRootDir compares the stack top's key against it.
     */
    public String homeDirKey;
    /**
     * initViews sets this to true only when pickVelneliaFile is set and saveTo is not. It switches
     * the result to selected item ids, and the OK button then needs at least one selection.
     */
    public boolean fileMode = false;
    /**
     * Handed back unchanged in the result when non-empty. The file extensions also decide whether
     * the VIP video dialog appears. readIntentExtras replaces this list, so it is null when the
     * extra is absent.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    public long teamUin;
    public String backupDirKey;
    public boolean saveTo;//保存到
    /**
     * Compared with item.getKey() in DataItemFilter. unclickableKeys below is compared with
     * item.getCloudKey() in onItemClick; those rows stay visible but only show a toast.
     */
    public List<String> filterKeys = new ArrayList<>();//过滤掉一些目录
    public List<String> unclickableKeys = new ArrayList<>();//不能点击进入的目录
    public String canNotClickTips;//不能点击进入目录的提示
    public boolean pickVelneliaFile;
    public String pathPrefix;
    public boolean secretType; // 进入是否是展示保密柜目录
    public int moveOutCount;
    public boolean isPending = false;
    /**
     * First visible row to restore when a folder's first batch of data arrives. reloadDirectory
     * takes it from the stack entry's saved position. -1 means "scroll just past the header
     * views".
     */
    public int restorePosition = -1;

    /**
     * 使用文件复制功能
     */
    public boolean copyMode;//是否是复制
    /**
     * When false, the bottom bar is hidden and the title bar's right button returns currentDir
     * directly. That path skips finishWithResult and its video-policy check.
     */
    public boolean showBottomBar = true;

    public static void putSaveTo(Intent intent) {
        // initViews reads this flag to use the confirm, back-text or move-out labels and to keep
        // folder mode even if file picking was requested.
        intent.putExtra("save_to", true);
    }

    public static void putFilterKeys(Intent intent, ArrayList<String> list) {
        intent.putStringArrayListExtra("filter_keys", list);
    }

    /** The folders with these row ids cannot be picked (the folders being moved). */
    public static void putDisabledIds(Intent intent, long[] ids) {
        ArrayList<String> keys = new ArrayList<String>();
        if (ids != null) {
            for (long id : ids) {
                // Each row id is resolved to an item. Ids with no item are skipped, so the list
                // can be shorter than ids, and null ids gives an empty list.
                ListItems.CommonItem item = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemById(id);
                if (item != null) {
                    keys.add(item.getCloudKey());
                }
            }
        }
        // readIntentExtras appends these keys to unclickableKeys.
        intent.putStringArrayListExtra("can_not_click_keys", keys);
    }

    /** The picker picks a folder, not files. */
    public static void putPickDirMode(Intent intent) {
        // Writes false, which is also the default readIntentExtras uses when the extra is missing.
        intent.putExtra("picker_velnelia_file", false);
    }

    /** Same as getPickedDirFromIntent. */
    public static CommonBean getSelectedDir(Intent intent) {
        return getPickedDirFromIntent(intent);
    }

    /** The id of the picked folder, or 0 when the result holds none. */
    public static long getSelectedDirId(Intent intent) {
        CommonBean dir = getPickedDirFromIntent(intent);
        return dir != null ? dir.id : 0L;
    }

    /**
     * Returns null for a null intent, and also for a file-mode result, since file mode writes no
     * "picked_dir_id" extra.
     */
    public static CommonBean getPickedDirFromIntent(Intent intent) {
        if (intent == null)
            return null;

        return intent.getParcelableExtra("picked_dir_id");
    }


    //===================================================================================

    public final int baseIndex = -1;
    /**
     * The default -1 (baseIndex) matches no case in reloadDirectory, so no category is excluded.
     */
    public int fileType = baseIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only when the device runs API 26 and the app targets 28 or
        // higher. Every other combination is locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < 28) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Colour 0 is fully transparent ARGB, so the window itself draws no background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Intent extras must be read before initViews, because initViews uses saveTo, secretType,
        // pickVelneliaFile and showBottomBar.
        readIntentExtras(getIntent());
        setContentView(R.layout.activity_picker_velnelia_folder);

        initViews();

        // The listener and filter must exist before the load job's handleResult runs, because
        // navigateTo and reloadDirectory attach them to each new data source.
        if (dataListener == null) {
            dataListener = createDataListener();
        }

        if (dataFilter == null) {
            dataFilter = new DataItemFilter(this);
        }

        // With no start folder given, an empty bean supplies its default id. loadDirStackFor maps
        // an id of -1 to the home folder.
        if (currentDir == null) {
            currentDir = new CommonBean();
        }

        Long curDirId = currentDir.id;
        // loadData builds the folder chain. handleResult, which receives the activity handler,
        // installs it and starts showing the top folder.
        new DbJob<Long, Stack<ItemIdentity>>(curDirId, getHandler()) {

            @Override
            public Stack<ItemIdentity> loadData(Long curDirId) {
                return loadDirStackFor(curDirId);
            }

            @Override
            public void handleResult(Stack<ItemIdentity> result) {
                // Popping one stack and pushing into the other reverses the order. A result whose
                // collection was [A, B, C] (C on top) becomes dirStack with A on top, so the
                // collection's first element becomes the shown folder.
                dirStack.clear();
                while (result != null && !result.empty()) {
                    ItemIdentity item = result.pop();
                    dirStack.push(item);
                }
                // An empty result means the home folder could not be found (loadDirStackFor
                // returned null), so the picker cancels instead of showing nothing.
                if (dirStack.empty()) {
                    LogUtils.logError(TAG, "get path failed!");
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                currentDir = new CommonBean();
                currentDir.id = dirStack.peek().id;
                currentDir.key = dirStack.peek().key;
                currentDir.name = dirStack.peek().name;
                // navigateTo must run first. reloadDirectory calls
                // getDataSource().removeListener(), and on this first load dataSource would
                // otherwise still be null.
                navigateTo(dirStack.peek());
                reloadDirectory();
            }

        }.execute();
        // Subscribes handleCreateDirSuccessEvent; onDestroy unregisters it.
        EventBus.getInstance().register(this);
    }

    /**
     * List extras are appended to filterKeys and unclickableKeys rather than replacing them, so
     * calling this twice would duplicate keys. filePaths, by contrast, is replaced outright.
     */
    public final void readIntentExtras(Intent intent) {
        copyMode = intent.getBooleanExtra("is_copy", false);
        saveTo = intent.getBooleanExtra("save_to", false);
        pickVelneliaFile = intent.getBooleanExtra("picker_velnelia_file", false);
        currentDir = intent.getParcelableExtra("current_dir_id");
        fileType = intent.getIntExtra("file_type", baseIndex);
        secretType = intent.getBooleanExtra("screct_type", false);
        moveOutCount = intent.getIntExtra("screct_type_move_out_count", 0);
        backupDirKey = intent.getStringExtra(EXTRA_BACKUP_DIR_KEY);
        filePaths = intent.getStringArrayListExtra("file_path");
        ArrayList<String> filterKeys = intent.getStringArrayListExtra("filter_keys");
        if (CollectionUtils.isNotEmpty(filterKeys)) {
            this.filterKeys.addAll(filterKeys);
        }

        ArrayList<String> canNotClickKeys = intent.getStringArrayListExtra("can_not_click_keys");
        if (CollectionUtils.isNotEmpty(canNotClickKeys)) {
            this.unclickableKeys.addAll(canNotClickKeys);
        }
        canNotClickTips = intent.getStringExtra("can_not_click_tips");

        pathPrefix = intent.getStringExtra("path_prefix");
        if (pathPrefix == null) {
            // Falls back to the save_to string when the caller gave no prefix.
            pathPrefix = getString(R.string.save_to);
        }
        // Defaults to true, so a caller must pass false explicitly to get the title-bar "complete"
        // button.
        showBottomBar = intent.getBooleanExtra("show_bottom_bar", true);
    }

    /**
     * File mode returns the selected items' ids under "picker_velnelia_file", the same key used
     * for the input flag. Folder mode returns currentDir under "picked_dir_id". Both copy
     * file_path back when it is non-empty.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        if (filePaths != null && !filePaths.isEmpty()) {
            data.putStringArrayListExtra("file_path", filePaths);
        }
        
        if (fileMode) {
            data.putExtra("picker_velnelia_file", ListItemUtils.toIdArray(adapter.getSelectedItems()));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("picked_dir_id", currentDir);
            // When the dialog is shown, no result is set and the activity stays open.
            // handleSvipDialogResult later decides whether to finish with this same intent.
            if (showSvipDialogIfNeeded(data)) {
                return;
            }
            setResult(RESULT_OK, data);
        }
        finish();
        overridePendingTransition(0, R.anim.push_down);
    }

    public final void onItemPicked(ListItems.CommonItem item) {
        // Items of type 7 are entered as folders. Other items are only toggled when in file mode,
        // and ignored otherwise.
        if (item.type == 7) {
            currentDir = new CommonBean();
            currentDir.name = item.getName();
            currentDir.key = item.getKey();
            currentDir.id = item.id;
            currentDir.parentKey = item.getParentKey();
            // Stores the parent key of the folder being entered. reloadDirectory, called inside
            // pushDirectory, copies it into currentDir.parentKey.
            currentDirName = currentDir.parentKey;
            currentDir.type = item.type;
            pushDirectory(item);
            // pushDirectory already shows the local data. This call asks the sync service for
            // fresh data only if the local store marks the key as due.
            loadDirContent(false);
        } else if (fileMode) {
            if (item.isDisabled()) {
                return;
            }
            // Toggles selection: an unselected item becomes selected and a selected one is
            // cleared. updateTitleAndButtons then enables OK only while something is selected.
            adapter.setSelected(item, !adapter.getSelectedItems().contains(item));
            adapter.notifyDataSetChanged();
            updateTitleAndButtons();
        }
    }

    /**
     * When the network check fails, message 102 is posted after 1.5 s so the refresh indicator
     * still stops. A full refresh always requests and marks the key updated. Otherwise a request
     * is made only when shouldUpdateKey says so, else 102 again.
     */
    public final void loadDirContent(Boolean fullRefresh) {
        boolean isNetWorkOK = checkAndShowNetworkStatus(fullRefresh);
        if (!isNetWorkOK) {
            //异常捕获处理
            getHandler().sendEmptyMessageDelayed(102, 1500);
            return;
        }

        if (dirStack.isEmpty()) {
            LogUtils.logWarn(TAG, "data is not ready");
            return;
        }

        String curKey = dirStack.peek().key;
        if (fullRefresh || getApp().getLocalStore().shouldUpdateKey(1, curKey)) {
            // Results come back through the single shared HandlerTaskListener as message 100 or
            // 101.
            getApp().getSyncService().requestWithIndex(1, curKey, fullRefresh, getTaskListener(), 0);
            if (fullRefresh) {
                getApp().getLocalStore().markUpdated(1, curKey);
            }
        } else {
            getHandler().sendEmptyMessageDelayed(102, 1500);
        }
    }

    /**
     * Returns "" rather than null on an empty stack, so callers can call equals on the result.
     */
    public String getCurrentDirKey() {

        if (dirStack.size() > 0) {
            return dirStack.peek().key;
        } else {
            return "";
        }
    }

    /**
     * Returns true only when the dialog was shown. That needs personal mode, non-empty filePaths,
     * a known non-VIP user and at least one video path.
     */
    public boolean showSvipDialogIfNeeded(final Intent intent) {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return false;
        }
        if (filePaths == null || filePaths.isEmpty()) {
            return false;
        }
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo != null && !userInfo.isVip() && containsVideoPath()) {
            String title = getString(R.string.svip_video_backup_policy_title);
            String content = getString(R.string.svip_video_backup_policy_content);
            String buttonText1 = getString(R.string.open_vip_immediate);
            // Example: paths a.mp4 and b.jpg give a mixed set, so the second button offers the
            // pictures-only option and 2002 returns the result. Only a.mp4 gives the cancel label,
            // and 2002 then just dismisses the dialog.
            String buttonText2 = allVideoPaths() ? getString(R.string.edit_cancel) : getString(R.string.svip_video_backup_policy_pic_only);
            VipUtil.showSvipVideoPolicyDialog(this, title, content, buttonText1,
                    2001,
                    buttonText2, 2002,
                    (requestCode, bundle)
                            -> handleSvipDialogResult(intent, requestCode, bundle));
            return true;
        }
        return false;
    }

    /**
     * Code 2001 opens the VIP payment page and keeps the picker open. Code 2002 finishes with the
     * prepared intent unless every path is a video. Either way the dialog is dismissed by tag and
     * true is returned.
     */
    private boolean handleSvipDialogResult(Intent intent, int requestCode, Bundle bundle) {
        if (requestCode == 2001) {
            VipPayWebViewActivity.openUrl(this, "an_wdkthy");
        } else if (requestCode == 2002 && !allVideoPaths()) {
            // The intent is returned as built in finishWithResult, still listing every file path.
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.push_down);

        }
        dismissDialog("TAG_SVIP_VIDEO_POLICY_DIALOG");
        return true;

    }

    /**
     * Judged by file extension only. Callers check filePaths for null and emptiness first; for an
     * empty list this returns false while allVideoPaths returns true.
     */
    public boolean containsVideoPath() {
        for (String p : filePaths) {
            if (FileUtils2.isVideo(CursorUtils.getFileExtension(p))) {
                return true;
            }
        }
        return false;
    }

    public boolean allVideoPaths() {
        for (String p : filePaths) {
            if (!FileUtils2.isVideo(CursorUtils.getFileExtension(p))) {
                return false;
            }
        }
        return true;
    }
    public final BaseDataSource.DataSourceListener<ListItems.CommonItem> createDataListener() {
        return new DataChangeListener(this);
    }

    /**
     * Created lazily once and bound to this activity's handler, so every sync request shares one
     * callback.
     */
    public final SyncCallback<String> getTaskListener() {
        if (taskListener == null) {
            taskListener = new HandlerTaskListener(getHandler());
        }
        return taskListener;
    }

    /**
     * Goes up one level while below the home folder. At the home folder it cancels the picker.
     * onKeyUp mirrors this for the hardware back key.
     */
    @Override
    public boolean onBackBtnClick() {
        if (!isAtRootDir()) {
            popDirectory();
            return true;
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok_layout) {
            ReportDispatcher.reportById(34032);
            finishWithResult();
        } else if (id == R.id.btn_new_dir) {
            ReportDispatcher.reportById(34030);
            // Opens the create-folder fragment for the shown folder. Success comes back as a
            // CreateDirSuccessEvent handled below.
            CreateOperationFragment.newInstance(1101,
                    currentDir.id).show(getSupportFragmentManager(), "new_dir");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is used as the adapter index, so this relies on the
        // adapter's item ids being its indexes.
        ListItems.CommonItem item = adapter.getItem((int) id);
        if (item == null) {
            LogUtils.logInfo(TAG, "item is null.");
            return;
        }

        // The item key is checked against a list of key strings. The tips text may be null if the
        // extra was absent.
        if (unclickableKeys.contains(item.getCloudKey())) {
            int toastY = UIHelper2.dpToPx(this, 50);
            ToastUtils.showTextToastContextTypeOnly(getApp(), canNotClickTips, TopToast.Type.ERROR);
        } else {
            onItemPicked(item);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // 100 comes from a successful sync. 101 is a failed sync, with the error code in arg1 and
        // the detail in obj. 102 ends a refresh without new data. 103 carries list data from
        // DataChangeListener.
        switch (msg.what) {
            case 100:
                // 刷新成功
                listView.onRefreshSuccess();
                updateEmptyView();
                break;
            case 101:
                // 刷新失败
                listView.onRefreshComplete();
                // The bubble with the detail text is shown only when the error code has no common
                // tip.
                if (!showCommonErrorCodeTips(msg.arg1)) {
                    showBubbleFail((String) msg.obj);
                }
                updateEmptyView();
                break;
            case 102:
                // 刷新结束
                listView.onRefreshComplete();
                updateEmptyView();
                break;
            case 103:
                // 设置列表数据
                if (isFinishing()) {
                    break;
                }
                // Built by DataChangeListener.onDataChanged as {all, increasedItems}.
                final List<ListItems.CommonItem>[] data = (List<ListItems.CommonItem>[]) msg.obj;
                List<ListItems.CommonItem> allItems = data[0];
                List<ListItems.CommonItem> curItems = data[1];
                int oldSize = adapter.getCount();
                adapter.setData(allItems, curItems);
                updateEmptyView();

                // Scrolling happens only on the first batch after a folder change, because
                // reloadDirectory clears the adapter. Later incremental updates therefore do not
                // jump. Example: popping back to an entry saved at 12 selects row 12, then resets
                // restorePosition to -1.
                if (oldSize == 0) {
                    if (restorePosition != -1) {
                        listView.getRefreshableView().setSelection(restorePosition);
                        restorePosition = -1;
                    } else {
                        // Skips the pull-to-refresh header rows so the first real item sits at the
                        // top.
                        listView.getRefreshableView().setSelection
                                (listView.getRefreshableView().getHeaderViewsCount());
                    }
                }
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    /**
     * In team mode the stack holds only the team root, named after the team, whatever curDirId is.
     * In personal mode it is the chain from curDirId up to the user's home folder. It returns null
     * when no root node is found.
     */
    public final Stack<ItemIdentity> loadDirStackFor(long curDirId) {
        long selfUin = getUin();
        int auth = 0;
        long homeDirDataId;
        String homeDirName;
        if (VelneliaApplication.getInstance().isTeamMode()) {
            CloudNode root = BasicMetaQuery.getInstance().getRootNode();
            if (root == null) {
                LogUtils.logError(TAG, "pick velnelia folder get home dir null for team uin=" + teamUin);
                return null;
            }
            homeDirDataId = root.getId();
            homeDirName = TeamRepository.queryTeam(VelneliaApplication.getInstance().getAccountUin(),
                    VelneliaApplication.getInstance().getTeamId()).getTeamName();
            homeDirKey = root.getKey();
            auth = root.getAuthLevel();
        } else {
            CloudNode root = INodeFactory.getInstance(getApp()).getHomeDir(selfUin);
            if (root == null) {
                LogUtils.logError(TAG, "pick velnelia folder get home dir null");
                return null;
            }
            homeDirDataId = root.getId();
            if (VelneliaApplication.getInstance().isTeamMode()) {
                homeDirName = RootPathConfig.getInstance().getTeam().getTeamName();
            } else {
                homeDirName = getString(R.string.root_path);
            }
            homeDirKey = root.getKey();
            auth = root.getAuthLevel();
        }

        // -1 means "start at the home folder".
        if (curDirId == -1L) {
            curDirId = homeDirDataId;
        }
        LogUtils.logInfo(TAG, "curDirId:" + curDirId);
        Collection<ItemIdentity> folders;
        // Position -1 means no saved scroll row for this entry yet.
        ItemIdentity root = new ItemIdentity(homeDirName, homeDirDataId, homeDirKey, -1);
        if (VelneliaApplication.getInstance().isTeamMode()) {
            root.isTeam = true;
            root.auth = auth;
        }
        root.isRoot = true;
        if (VelneliaApplication.getInstance().isTeamMode()) {
            folders = new Vector<ItemIdentity>();
            folders.add(root);
        } else {
            // The returned order must start with the current folder and end with the root, because
            // handleResult reverses it.
            folders = MetaItemQuery.getParentChain(curDirId, root);
        }
        Stack<ItemIdentity> result = new Stack<ItemIdentity>();
        result.addAll(folders);

        return result;
    }

    @SuppressWarnings("NullableProblems")
    public static class HandlerTaskListener extends SyncCallback<String> {

        /**
         * Holding the handler weakly means a callback that arrives after the handler is gone
         * simply does nothing.
         */
        public WeakReference<Handler> handlerRef;

        public HandlerTaskListener(Handler handler) {
            handlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void onSuccess(String id, Object data) {
            Handler handler = handlerRef.get();
            // data is expected to be a Boolean, and only true posts a message. Success is delayed
            // 1.5 s, while failure is sent at once with the error code and detail.
            if (handler != null && data != null && (Boolean) data) {
                handler.sendEmptyMessageDelayed(100, 1500);
            }
        }

        @Override
        public void onError(String id, Object data, int errorCode, String detail) {
            Handler handler = handlerRef.get();
            if (handler != null && data != null && (Boolean) data) {
                handler.obtainMessage(101, errorCode, 0, detail).sendToTarget();
            }
        }
    }

    /**
     * Forwards data-source events to the activity through a weak reference, skipping them once the
     * activity is gone or finishing.
     */
    public static class DataChangeListener implements GridDataSource.GridChangeListener<ListItems.CommonItem> {

        public WeakReference<PickerVelneliaFolderActivity> activityRef;

        public DataChangeListener(PickerVelneliaFolderActivity activity) {
            activityRef = new WeakReference<PickerVelneliaFolderActivity>(activity);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadEnd2() {
            PickerVelneliaFolderActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Ends the refresh indicator 1.5 s after a load finishes.
                activity.sendMessage(102, 0, 0, null, 1500L);
            }
        }

        @Override
        public void onDataChanged(List<ListItems.CommonItem> all, List<ListItems.CommonItem> increasedItems, List<GridDataSource.GridEntry<ListItems.CommonItem>> decreasedItems) {
            PickerVelneliaFolderActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                final String currentKey = activity.getCurrentDirKey();
                // Each list's first item stands in for its whole list. An empty list gives "",
                // which will not match a normal folder key.
                String parent = CollectionUtils.isNotEmpty(all) ? all.get(0).getParentKey() : "";
                String parent1 = CollectionUtils.isNotEmpty(increasedItems) ? increasedItems.get(0).getParentKey() : "";
                // Data is forwarded only when it belongs to the shown folder, by currentDir's key
                // or the stack top's key. A late batch from a folder already left is dropped.
                if (activity.currentDir.key.equals(parent) || currentKey.equals(parent1)) {
                    activity.sendMessage(103, new List[]{all, increasedItems});
                }
            }
        }

        @Override
        public void onItemsChanged(List<ListItems.CommonItem> all, List<ListItems.CommonItem> decreasedItems) {

        }

    }

    public final BaseDataSource<ListItems.CommonItem, ? extends Object> getDataSource() {
        return dataSource;
    }

    /**
     * Starts from the base filter's verdict and can only reject more items, never accept one the
     * base rejected.
     */
    public static class DataItemFilter extends BaseDataSource.DataFilter<ListItems.CommonItem> {

        public WeakReference<PickerVelneliaFolderActivity> activityRef;

        public DataItemFilter(PickerVelneliaFolderActivity activity) {
            activityRef = new WeakReference<PickerVelneliaFolderActivity>(activity);
        }

        @Override
        public boolean accept(ListItems.CommonItem item) {
            boolean accepted = super.accept(item);
            PickerVelneliaFolderActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                // With no live activity, only the base filter applies.
                return accepted;
            }

            if (activity.filterKeys.contains(item.getKey())) {
                return false;
            }

            // This name rule applies only inside the folder whose key equals backupDirKey. The
            // same names elsewhere stay visible.
            if (activity.backupDirKey != null
                    && activity.currentDir.key.equals(activity.backupDirKey)
                    && item.getName().startsWith("来自") && item.getName().endsWith("的相册备份")) {

                return false;
            }

            return accepted;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the data source has no listener, so no list updates are posted. onResume
        // reattaches the current one.
        if (getDataSource() != null) {
            getDataSource().removeListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDataSource() != null) {
            getDataSource().setListener(dataListener);
        }
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle args) {
        // Returns false for every dialog, so this activity handles none of them here.
        return false;
    }

    public final void popDirectory() {
        // Needs a non-empty stack. Both callers only pop when not at root, which implies an entry
        // above the home folder.
        dirStack.pop();

        hideMiddleSummary();
        hideTopSummary();

        // The reload restores the revealed folder's scroll row, which pushDirectory saved into
        // that entry.
        reloadDirectory();
    }

    /**
     * 判断当前页面是否处于根目录
     *
     * @return 当前页面是根目录（如果栈为空也返回true）
     */
    public final boolean isAtRootDir() {
        if (dirStack.isEmpty()) {
            return true;
        } else {
            ItemIdentity peek = dirStack.peek();
            // Root is decided by key, not stack depth. An entry with homeDirKey counts as root
            // even if more entries lie beneath it.
            return peek == null || peek.key.equals(homeDirKey);
        }
    }

    public final void hideTopSummary() {
        topFileSumView.setVisibility(View.GONE);
        showFilesView.setVisibility(View.GONE);
    }

    public final void hideMiddleSummary() {
        middleFooterView.setVisibility(View.GONE);
    }

    /**
     * Clears the list and selection first, then builds a new navigator and data source for the
     * stack top. The filter, listener and category exclusions must all be set before load()
     * starts.
     */
    public final void reloadDirectory() {

        adapter.clear();

        updateTitleAndButtons();
        adapter.clearSelection();
        adapter.notifyDataSetChanged();

        emptyView.setVisibility(View.GONE);

        final ItemIdentity dirIdent = dirStack.peek();
        if (pathNavigator != null) {
            pathNavigator.cancelAll();
        }
        pathNavigator = DataSourceManager.create(dirIdent);
        currentDir = new CommonBean();
        currentDir.id = dirIdent.id;
        currentDir.key = dirIdent.key;
        currentDir.name = dirIdent.name;
        currentDir.parentKey = currentDirName;
        // The saved row is applied by handleMsg when the first batch (103) fills the empty
        // adapter.
        restorePosition = dirIdent.position;

        // The old source must lose its listener before being replaced, or its callbacks would keep
        // posting 103 for the previous folder.
        getDataSource().removeListener();
        dataSource = pathNavigator.createDefaultSource();
        dataSource.setFilter(dataFilter);
        dataSource.setListener(dataListener);

        switch (fileType) {
            case 0:
                //便签
                dataSource.excludeCategory(Category.CategoryKey.NOTE.getKey());
                break;
            case 2:
                //文档
                dataSource.excludeCategory(Category.CategoryKey.DOC.getKey());
                // The Chinese case comments name the option, but this case keeps only photos among
                // the six listed categories.
                dataSource.excludeCategory(Category.CategoryKey.VIDEO.getKey());
                dataSource.excludeCategory(Category.CategoryKey.AUDIO.getKey());
                dataSource.excludeCategory(Category.CategoryKey.OTHER.getKey());
                dataSource.excludeCategory(Category.CategoryKey.NOTE.getKey());
                break;
            case 7:
                //全部隐藏 doc 图片 视频 音频 其他 便签
                dataSource.excludeCategory(Category.CategoryKey.DOC.getKey());
                dataSource.excludeCategory(Category.CategoryKey.PHOTO.getKey());
                dataSource.excludeCategory(Category.CategoryKey.VIDEO.getKey());
                dataSource.excludeCategory(Category.CategoryKey.AUDIO.getKey());
                dataSource.excludeCategory(Category.CategoryKey.OTHER.getKey());
                dataSource.excludeCategory(Category.CategoryKey.NOTE.getKey());
                break;
            default:
                break;//字段值不匹配的全部显示
        }

        dataSource.load();
    }

    /**
     * Sets up a navigator and filtered source without attaching a listener or loading.
     * reloadDirectory finishes the job.
     */
    public final void navigateTo(ItemIdentity dirIdent) {
        if (pathNavigator != null) {
            pathNavigator.cancelAll();
        }
        pathNavigator = DataSourceManager.create(dirIdent);
        dataSource = pathNavigator.createDefaultSource();
        dataSource.setFilter(dataFilter);
    }

    /**
     * Used by the "show files" links. Unlike reloadDirectory it keeps the navigator, switching its
     * session, and does not clear the adapter or reset the scroll row.
     */
    public final void reloadFiles() {
        dataSource.removeListener();
        ItemIdentity fileDir = dirStack.peek();
        currentDir = new CommonBean();
        currentDir.id = fileDir.id;
        currentDir.key = fileDir.key;
        currentDir.name = fileDir.name;

        pathNavigator.switchSession(fileDir);
        dataSource = pathNavigator.createDefaultSource();
        dataSource.setFilter(dataFilter);
        dataSource.setListener(dataListener);
        dataSource.load();

        emptyView.setVisibility(View.GONE);
    }


    public final void initViews() {

        emptyContainer = (ViewGroup) findViewById(R.id.empty_container);
        createMiddleFooter();

        // The middle footer sits inside the empty container, so it appears only when the list is
        // empty. The top footer built below is added as a list footer.
        emptyContainer.addView(middleFooterView);

        emptyView = (TextView) findViewById(R.id.empty_view);
        if (fileMode) {
            emptyView.setText(R.string.no_file);
        } else {
            emptyView.setText(R.string.move_file_here);
        }

        listView = (PullToRefreshListView) findViewById(R.id.folder_view);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEmptyView(emptyContainer, false);
        createTopFooter();
        View bottomBar = findViewById(R.id.bottom_bar);
        // The bottom bar holds the OK and new-folder buttons; hiding it moves confirmation to the
        // title-bar button set in updateTitleAndButtons.
        bottomBar.setVisibility(showBottomBar ? View.VISIBLE : View.GONE);
        listView.getRefreshableView().addFooterView(footerView, null, true);

        okButton = (TextView) findViewById(R.id.btn_ok);
        okLayout = findViewById(R.id.btn_ok_layout);
        okLayout.setOnClickListener(this);
        newDirButton = (TextView) findViewById(R.id.btn_new_dir);
        newDirButton.setOnClickListener(this);

        adapter = new UserStickyAdapter(getApplicationContext());
        adapter.setStickyEnabled(false);
        listView.setShowIndicator(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDirContent(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(this);

        // A caller-supplied back_text keeps that label and shows back_count when positive.
        // Otherwise the label is "move out" for the secret-folder case, or "confirm", and folder
        // mode is forced.
        if (saveTo) {
            String back_text = getIntent().getStringExtra("back_text");
            if (!TextUtils.isEmpty(back_text)) {
                okButton.setText(back_text);
                int backCount = getIntent().getIntExtra("back_count", 0);
                if (backCount > 0) {
                    TextView textView = (TextView) findViewById(R.id.move_out_num);
                    textView.setText("(" + backCount + ")");
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                if (secretType) {
                    okButton.setText(R.string.move_out);

                    TextView textView = (TextView) findViewById(R.id.move_out_num);
                    textView.setText("(" + moveOutCount + ")");
                    textView.setVisibility(View.VISIBLE);
                } else {
                    okButton.setText(R.string.confirm);
                }
                fileMode = false;
                adapter.setSelectMode(false);
            }
        } else if (pickVelneliaFile) {
            fileMode = true;
            adapter.setSelectMode(true);
        }

        if (fileMode) {
            hideRightBtn();
        }
        setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });
    }

    public final void createTopFooter() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.activity_pick_folder_show_files, null);
        final TextView showFiles = (TextView) view.findViewById(R.id.show_files);
        SpannableString str = new SpannableString(showFiles.getText());
        // Underlines the whole layout-supplied text so it reads as a link.
        str.setSpan(new UnderlineSpan(), 0, showFiles.getText().length(), 0);
        showFiles.setText(str);
        showFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the current folder's content via a session switch, then hides this footer.
                reloadFiles();
                hideTopSummary();
            }
        });
        topFileSumView = (TextView) view.findViewById(R.id.file_sum);
        showFilesView = showFiles;
        footerView = view;
        // Both footers start hidden, and updateEmptyView hides them again on every update.
        hideTopSummary();
    }

    public final void createMiddleFooter() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.activity_pick_folder_middle_show_files, null);
        final TextView showFiles = (TextView) view.findViewById(R.id.show_files);
        middleFileSumView = (TextView) view.findViewById(R.id.file_sum);
        SpannableString str = new SpannableString(showFiles.getText());
        str.setSpan(new UnderlineSpan(), 0, showFiles.getText().length(), 0);
        showFiles.setText(str);
        showFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFiles();
                hideMiddleSummary();
            }
        });

        middleFooterView = view;

        hideMiddleSummary();
    }

    public final void updateTitleAndButtons() {
        final boolean isAtRoot = isAtRootDir();
        if (isAtRoot) {
            // curDir is null only on an empty stack. The title then falls back to the team name in
            // team mode or the root_path string otherwise.
            final ItemIdentity curDir = dirStack.isEmpty() ? null : dirStack.peek();
            setTitleText(curDir == null ?
                    (VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() : getString(R.string.root_path))
                    : curDir.name);
        } else {
            setTitleText(dirStack.peek().name);
            setLeftBtnText(getString(R.string.back_text));
        }
        if (!fileMode) {
            okButton.setEnabled(true);
        } else {
            // In file mode OK is enabled only while at least one item is selected.
            if (adapter.getSelectedCount() > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }

        if (VelneliaApplication.getInstance().isTeamMode()) {
            // 无编辑权限的目录或根目录：确认按钮置灰并隐藏新建目录
            boolean isCanEditTeam = FileItemChecks.hasEditPermission(getCurrentDirKey()) && !isAtRoot;

            if (!isCanEditTeam) {
                okLayout.setAlpha(0.5f);
                // The click listener is replaced on every call, so it must be set back to this
                // activity when permission returns.
                okLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGuideTips(okLayout);
                    }
                });
                newDirButton.setVisibility(View.INVISIBLE);
            } else {
                okLayout.setAlpha(1f);
                okLayout.setOnClickListener(this);
                newDirButton.setVisibility(View.VISIBLE);
            }
        }
        // Without the bottom bar, the right button returns currentDir directly. Otherwise it is a
        // cancel that reports and finishes with RESULT_CANCELED.
        if (!showBottomBar) {
            setRightTextBtn(getString(R.string.editor_rt_complete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("picked_dir_id", currentDir);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else {
            setRightTextBtn(getString(R.string.cancel_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportDispatcher.reportById(34031);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    /**
     * Shows a full-screen popup whose guide bubble points at view from above, raised by 15 dp.
     * Tapping the bubble or the surrounding guide view dismisses it.
     */
    public final void showGuideTips(View view) {
        final PopupController popup = new ActivityPopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(getApp());
        View content = inflater.inflate(R.layout.guide_layout, null);

        GuideView tipsView = (GuideView) content.findViewById(R.id.guide_view);
        final ViewGroup guideView = (ViewGroup) inflater.inflate(R.layout.guide_team_auth_limit_layout, null);
        View arrowImage = guideView.findViewById(R.id.guide_tips_arrow);
        tipsView.show(getWindow().getDecorView(), view, false, guideView,
                arrowImage, 0, UIHelper2.dpToPx(this, -15),
                true, GuideView.ShowPosition.TOP, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
        popup.createPopup(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.showAt(0, 0, 0);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public final void pushDirectory(ListItems.CommonItem item) {
        // Drops any pending 102 so a delayed end-of-refresh queued for the previous folder is not
        // handled after the switch.
        removeMessage(102);

        // Saves the current folder's first visible row in its stack entry, so popping back here
        // restores the scroll.
        dirStack.peek().position = listView.getRefreshableView().getFirstVisiblePosition();
        ItemIdentity folder = new ItemIdentity(item.getName(), item.id, item.getKey(), -1);
        if (VelneliaApplication.getInstance().isTeamMode()) {
            folder.isTeam = true;
            // In team mode the item is cast to DirItem to copy its auth level.
            folder.auth = ((ListItems.DirItem) item).auth;
        }
        if (item instanceof ListItems.DirItem) {
            folder.dirAttr = ((ListItems.DirItem) item).dirAttr;
            folder.dirAttrExtra = ((ListItems.DirItem) item).dirAttrExtra;
        }
        dirStack.push(folder);

        hideMiddleSummary();
        hideTopSummary();

        reloadDirectory();
    }

    /**
     * 更新EmptView状态
     */
    public void updateEmptyView() {
        // Both branches hide the two summary footers; only the empty-view visibility differs.
        if (adapter == null || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            hideTopSummary();
            hideMiddleSummary();
        } else {
            emptyView.setVisibility(View.GONE);
            hideTopSummary();
            hideMiddleSummary();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from the result paths, leaves with the push_down exit
        // animation.
        overridePendingTransition(0, R.anim.push_down);
    }

    /**
     * Delivered in main mode. Only events raised for this activity class count, and the new folder
     * is entered unless it is already the shown folder.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCreateDirSuccessEvent(CreateOperationFragment.CreateDirSuccessEvent event) {
        if (event != null && event.activityClass.equals(getClass())) {
            if (!isFinishing()) {
                LogUtils.logDebug(TAG, "Handle CreateDirSuccessEvent.");
                final ListItems.CommonItem item = event.item;
                if (item != null && item.type == 7 && !item.getKey().equals(getCurrentDirKey())) {
                    pushDirectory(event.item);
                }
            }
        }
    }

    /**
     * The public signature with a View parameter fits an android:onClick handler. It cancels the
     * picker.
     */
    public void onCancelUpload(View v) {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.push_down);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hardware back is handled on key up: it goes up one level while below root, and at root
        // falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isAtRootDir()) {
            popDirectory();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
