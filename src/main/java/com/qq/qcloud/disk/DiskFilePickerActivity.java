/*
 * Lets the user browse the cloud disk's folders and pick one as a target, and returns that
 * folder's FileInfo to the caller under "result_fileInfo". onCreate reads its options from intent
 * extras, connects a FileListAdapter to the shared MetaDataManager and starts loading a start
 * folder on the TaskExecutor. Navigation code such as enterDir and createFolder does not redraw
 * the list itself. The list, title and path label are redrawn when a MSG_FILE_LIST_CONTENT_CHANGED
 * message reaches the UI handler, which onMessageReceived hands to handleContentChanged. The
 * handler is attached to the manager in onCreate and onResume and detached in onPause.
 */
package com.qq.qcloud.disk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.adapter.FileListAdapter;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.helper.AppCleaner;
import com.qq.qcloud.openin.OpenInParser;
import com.qq.qcloud.pref.ThemeConfig;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.InputDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

/**
 * The activity is its own scroll and item-click listener for the pull-to-refresh list: scroll
 * events go on to the adapter, and clicks on folders open them.
 */
public class DiskFilePickerActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "QQDiskPickActivity";

    private static final int DIALOG_ID_INPUT_FOLDER_NAME = 103;
    private static final int DIALOG_ID_LOADING = 201;
    private static final int DIALOG_ID_CREATE_FOLDER = 403;

    /**
     * The message code the manager uses when the current folder's contents change;
     * onMessageReceived ignores every other code.
     */
    private static final int MSG_FILE_LIST_CONTENT_CHANGED = 4352;
    
    MetaDataManager fileManager;
    PullToRefreshListView listView;
    FileListAdapter adapter;
    
    private View backButton;
    private TextView titleView;
    private TextView pathView;
    private View emptyHolder;
    private Button okButton;
    private Button cancelButton;    
    
    private AppContext session;
    
    private ThemeConfig themeConfig;

    /**
     * The path seen at the previous content change, used to tell navigation into another folder
     * apart from a reload of the same one.
     */
    private String lastPath;
    Dialog loadingDialog;
    private Dialog creatingDialog;

    Handler uiHandler;
    
    /**
     * Keys the user may not click, taken from the session's temp data. This is a separate list
     * from the "filt_files" extra that is handed to the adapter.
     */
    private ArrayList<String> filteredFiles = null;
    private String cannotClickTips = null;
    private boolean showFileCountInfo = true;
    
    private String targetDirTooLongTips = null;
    /**
     * The longest folder name accepted as a target. It is only read from the intent, and only
     * enforced in onItemClick, when checkTargetDir is set.
     */
    private int targetDirNameLimit = 0;
    private boolean checkTargetDir = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disk_pick);
        
        session = AppContext.getInstance();
        
        cannotClickTips = getIntent().getStringExtra("cannot_click_tips");
        
        checkTargetDir = getIntent().getBooleanExtra("check_target_dir", false);
        if (checkTargetDir) {
            targetDirTooLongTips = getIntent().getStringExtra("target_dir_name_too_long");
            targetDirNameLimit = getIntent().getIntExtra("target_dir_name_limit", 85);
        }
        
        // If the temp data holds null, the blocked-key check in onItemClick is skipped.
        filteredFiles = (ArrayList<String>) session.getTempData(3);

        showFileCountInfo = getIntent().getBooleanExtra("show_file_count_info", true);
        
        // 获取ui线程消息
        uiHandler = getHandler();

        // 初始化数据管理器
        fileManager = MetaDataManager.getInstance(session);
        fileManager.addHandler(uiHandler);
        fileManager.init();        

        pathView = (TextView)findViewById(R.id.tv_cur_dir);       
        titleView = (TextView)findViewById(R.id.mainTitle);        
        emptyHolder = findViewById(R.id.list_empty_holder);

        cancelButton = (Button)findViewById(R.id.btn_cancel_selected); 
        
        okButton = (Button)findViewById(R.id.share_pick_dir_ok); 
        String cancelButtonString = getIntent().getStringExtra("cancel_button_string");
        if(cancelButtonString != null && !cancelButtonString.equals("")) {
        	cancelButton.setText(cancelButtonString);
        }
        
        String okButtonString = getIntent().getStringExtra("ok_button_string");
        if(okButtonString != null && !okButtonString.equals("")) {
        	okButton.setText(okButtonString);
        }
        
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new BackClickListener(this));

        themeConfig = new ThemeConfig(DiskFilePickerActivity.this);
        listView = (PullToRefreshListView)findViewById(R.id.list_remote_file);

        // This local variable shadows the field, so the adapter filters with the intent's
        // "filt_files" list while click blocking uses the session list read above.
        ArrayList<String> filteredFiles = getIntent().getStringArrayListExtra("filt_files");
        adapter = new FileListAdapter(this, fileManager);
        adapter.setMode(1);
        adapter.setFilterKeys(filteredFiles);
        adapter.setEmptyTips(getOperationTips());
        boolean showFileCountInfo = getIntent().getBooleanExtra("show_file_count_info", true);
        adapter.setShowFileCountInfo(showFileCountInfo);
        listView.initRefreshView();

        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        
        adapter.setOnItemActionListener(new PickerAdapterListener(this));

        listView.getRefreshableView().setFooterDividersEnabled(false);

        applyThemeToList(listView.getRefreshableView());
        TextView saveFileTitle = (TextView)findViewById(R.id.save_file_title);
        String fileWording = getIntent().getStringExtra("file_wording");
        if(fileWording != null && !fileWording.equals("")) {            
        	saveFileTitle.setText(fileWording);
        }else {
        	saveFileTitle.setText(getString(R.string.wording_share_save_file, getIntent().getStringExtra("file_name")));
        }
        
        listView.setOnRefreshListener(new PickerRefreshListener(this));

        ((TextView)emptyHolder.findViewById(R.id.list_empty_holder_text)).setText(getOperationTips());
        listView.setEmptyView(emptyHolder);
        
        // The start folder comes from the "default_path" extra, then from the last saved path for
        // this account (the key is the prefix plus the uin), and finally from "/".
        String path = getIntent().getStringExtra("default_path");
        if(path == null || path.length() <= 0) {        	
            long uin = session.getUin();
        	path = getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE).getString(
                    "share_handler_last_save_path6" + uin, "/");
        }
        
        String rootPath = session.getRootPath();
        boolean loadPath = true;
        // The loading dialog is shown only when the root listing is not cached and the network is
        // up. When offline with nothing cached, no load starts and only a toast appears.
        if (rootPath != null && !fileManager.isPathCached(rootPath)) {
        	if (!NetworkUtil.isNetworkAvailable(this)) {
        		showToastResource(R.string.offline_net_invalid);
        		loadPath = false;
        	} else {
        		showDialog(DIALOG_ID_LOADING);
        	}
        }

        if (loadPath) {
            try {
                TaskExecutor.getInstance().execute(new LoadDefaultPathTask(this, path));
            } catch (RejectedExecutionException e) {
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
        }
        
        // The label starts from the saved preference, not from the "default_path" extra;
        // handleContentChanged replaces it with the manager's current path on the first content
        // change.
        long uin = session.getUin();
        String lastSavePath = getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE).getString(
                "share_handler_last_save_path6" + uin, "/");
        updatePathDisplay(lastSavePath); 
    }
    
    /**
     * Text for the empty list. Without an "operation_tips" extra it is built from the OK button's
     * label, so it must run after okButton is found and relabelled, as in onCreate.
     */
    private String getOperationTips() {
        String operationTip = getIntent().getStringExtra("operation_tips");
        if(null == operationTip || "".equals(operationTip)) {
            operationTip = getString(R.string.pick_dir_empty, okButton.getText());
        }
        return operationTip;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The handler removed in onPause is attached again before refresh is called, so the
        // message that follows can reach this activity.
        fileManager.addHandler(uiHandler);
        
        updateTitle();
        adapter.notifyDataSetChanged();

        fileManager.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fileManager.removeHandler(uiHandler);
    }
      
    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // The input dialog is built once and reused by showDialog, so its text is cleared every
        // time it is shown again.
        switch(id) {
            case DIALOG_ID_INPUT_FOLDER_NAME:
                if (dialog instanceof InputDialog) {
                    InputDialog inputDialog = (InputDialog)dialog;
                    inputDialog.getEditText().setText("");
                    inputDialog.getEditText().setFocusable(true);
                }
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs from the base class take precedence. Only the three ids below are built here;
        // any other id returns null.
        Dialog ret = super.onCreateDialog(id);
        if (ret != null) {
            return ret;
        }

        switch (id) {
            case DIALOG_ID_INPUT_FOLDER_NAME:
                ret = InputDialog.create(
                        this,
                        getString(R.string.new_folder), 
                        getString(R.string.input_folder_name),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        null,
                        new NewFolderInputListener(this));
                break;
            case DIALOG_ID_LOADING:
                createLoadingDialog();
                ret = loadingDialog;
                break;
            case DIALOG_ID_CREATE_FOLDER:
                createCreateFolderDialog();
                ret = creatingDialog;
                break;
        }
        
        if (ret != null) {
            // Each dialog built here gets a dismiss listener that is given its id.
            ret.setOnDismissListener(new PickerDialogDismissListener(this, id));
        }
        return ret;    
    }

    private void createLoadingDialog() {
        String title = getString(R.string.tip_dialog_title2);
        String message = getString(R.string.loading_list_dir);
        String ok = getString(R.string.ok);
        
        loadingDialog = new LoadingDialogBuilder(this)
                .setMessage(message)
                .create();
    }
    
    private void createCreateFolderDialog() {
        String title = getString(R.string.alert_dialog_title);
        String message = getString(R.string.loading_create_dir);
        String ok = getString(R.string.ok);
    
        creatingDialog = new LoadingDialogBuilder(this)
                .setMessage(message)
                .create();
    }

    // 校验新文件夹名称，合法时返回true
    boolean checkFolderName(String name) {
        // Checks run in order and only the first failure is reported: empty, longer than 85
        // characters, already used in the current folder, then reserved by the manager (shown as
        // error code 1051). The method returns true only when all of them pass.
        if (name.equals("")) {
            showToastResource(R.string.folder_name_cannt_null);
        } else if (name.length() > 85) {
            showToastMessage(getResources().getString(R.string.folder_name_max_length, Integer.valueOf(85)));
        } else if (fileManager.containsName(name)) {
            showToastMessage(getResources().getString(R.string.folder_name_cannt_repeat, name));
        } else if (fileManager.isReservedName(name)) {
            AppCleaner.showErrorCode(this, 1051);
        } else {
            return true;
        }
        return false;
    }

    // 有网络时重新拉取当前目录，之后延迟结束刷新
    void refreshFileList() {
        // The completion runnable is posted whether or not a request went out: 4000 ms after a
        // request and 10 ms when offline.
        boolean requested = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            requested = false;
        } else {
            // Force-update is switched on before loadDirList and syncFromServer are called.
            fileManager.refresh();
            fileManager.setForceUpdate(true);
            fileManager.loadDirList();
            fileManager.syncFromServer();
        }
        int delay = requested ? 4000 : 10;
        uiHandler.postDelayed(new RefreshCompleteRunnable(this), delay);
    }

    void handleContentChanged(Message msg) {

        String oldPath = lastPath;
        lastPath = fileManager.getCurrentPath();
        // The comparison ignores case, and the first message after start (oldPath is null) never
        // counts as a change. For example, going from "/Docs" to "/docs" does not mark the path as
        // changed.
        if (lastPath != null && oldPath != null && !oldPath.equalsIgnoreCase(lastPath))
        {
            adapter.setPathChanged(true);
        }

        adapter.refreshData();


        updateTitle();
        updatePathDisplay(fileManager.getCurrentPath());;

        listView.onRefreshComplete();
        // Footer dividers are switched off whenever navigation starts. They are only switched back
        // on here, once the new folder has items.
        if (!adapter.isDataEmpty()) {
            listView.getRefreshableView().setFooterDividersEnabled(true);
        }  

        // Bundle.getInt gives 0 when the message carries no "ret" value.
        int ret = msg.getData().getInt("ret");
        
        AppCleaner.handleErrorCode(this, ret, false);
        
    }

    @Override
    protected final void applyThemeToList(ListView listView) {
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        Drawable bg = themeConfig.getBackgroundDrawable();
        if (bg != null) {
            mainLayout.setBackgroundDrawable(bg);
        } else {
            mainLayout.setBackgroundResource(android.R.color.white);
        }

        Drawable divider = themeConfig.getDividerDrawable();
        if (divider != null) {
            listView.setDivider(divider);
        } else {
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
                listView.setDividerHeight(2);
        }
    }
    

    private void updateTitle() {
        
        // A non-empty "title" extra always wins and is shown at 20sp; otherwise the title is
        // derived from the current path.
        String title = getIntent().getStringExtra("title");
        if(title != null && !"".equals(title)) {
            titleView.setTextSize(20F);
            titleView.setText(title);
        } else {
            String path = fileManager.getCurrentPath();
            String folder = fileManager.getCurrentDirName();
            String[] s = new String[] {};
            if (path != null) {
                // "//" is collapsed before splitting. "/a" splits into "" and "a", two parts, and
                // gets the generic disk title; "/a/b" splits into three parts and shows the
                // current folder name.
                String newPath = path.replace("//", "/");
                s = newPath.split("/");
            }
            if (s.length <= 2) {                
            	titleView.setText(getString(R.string.velnelia_modle_disk));
            } else {
            	titleView.setText(folder);
            }
        }
    }

    // ui线程消息接口的实现
    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case MSG_FILE_LIST_CONTENT_CHANGED: {
                LoggerFactory.getLogger(TAG).debug("onFileContentChanged");
                // The create-folder dialog closes on the first content change after it was shown.
                if (creatingDialog != null && creatingDialog.isShowing()) {
                    creatingDialog.dismiss();
                }
                
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // loading框正在显示时，延迟500ms再处理
                    Message obtained = Message.obtain(msg);
                    uiHandler.postDelayed(new DelayedContentChangeRunnable(this, obtained), 500);
                    break;
                }

                handleContentChanged(msg);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 只处理首次按下的返回键
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // goUpOrFinish always returns true, so the first back press is consumed, either by
            // going up a level or by closing.
            return goUpOrFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    final boolean goUpOrFinish() {
        // At the root or the top level, the activity closes. Otherwise it enters ".." with
        // force-update off, and the list redraws when the content-change message arrives.
        if (fileManager.isRoot() || fileManager.isAtTop()) {
            this.finish();
            } else {
                adapter.setPathChanged(true);
                listView.getRefreshableView().setFooterDividersEnabled(false);
                fileManager.setForceUpdate(false);
                fileManager.enterDir("..");
            }
            return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the row id, not by the position.
        FileInfo info = (FileInfo)adapter.getItem((int)id);
       
        // Checks run in this order: blocked keys, then name length, then navigation. A plain file
        // that passes both checks does nothing.
        if (info != null && filteredFiles != null && filteredFiles.contains(info.key)) {
        	showToastMessage(cannotClickTips);
            return;
        }               
        
        // This applies to files and to folders. With the default limit of 85, a 90-character name
        // is refused with the extra's tip, or with a built-in string when no tip was given.
        if (info != null && checkTargetDir && info.getName().length() > targetDirNameLimit) {
            if (targetDirTooLongTips == null) {
                targetDirTooLongTips = getString(R.string.disk_dir_picker_dir_too_long);
            }
            showToastMessage(targetDirTooLongTips);
            return;
        }
        if (info != null) {
        	
        	if (!info.isFile()) {
        		boolean exited = fileManager.isPathCached(info.path);
        		// The loading dialog is shown when the folder is not cached or cannot be opened
        		// yet. Offline, entering is refused only for folders that are not cached; a cached
        		// folder that cannot be opened still shows the dialog and is entered.
        		if ((!exited || !fileManager.canOpenPath(info.path))) {
        			if (!NetworkUtil.isNetworkAvailable(this) && !exited) {
        				showToastResource(R.string.offline_net_invalid);
        				return;
        			}
        			showDialog(DIALOG_ID_LOADING);
        		}
                    
                listView.getRefreshableView().setFooterDividersEnabled(false);
                fileManager.setForceUpdate(false);
                fileManager.enterDir(info.getName());
        	}
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both scroll callbacks are passed on unchanged, so the adapter sees the same scroll state
        // as the list.
        adapter.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    public void onClickNewDir(View v) {
        // checkCanOperate has already shown a toast for the root or an offline network; the checks
        // below repeat those cases with their own messages.
        if (!checkCanOperate()) {
            return;
        }
        
        AppContext session = AppContext.getInstance();
        if (session.getFeatureConfig() == null) {
            return;
        }
        
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.network_unavailable);
        } else {
        
            if (fileManager.isRoot()) {
                showToastResource(R.string.cannt_create_folder);
            } else {
                int index = 0;
                int leayer = 0;

                String path = fileManager.getCurrentPath();
                String newPath = path.replace("//", "/");
        
                // Counts the slashes in the path. For "/a/b", indexOf finds 0 and then 2 (leayer
                // becomes 1, then 2); the third search returns -1, which makes index 0 and ends
                // the loop.
                while ((index = newPath.indexOf('/', index) + 1) != 0) {
                    leayer++;
                }
	
                // A new folder is refused when the current depth already exceeds the feature
                // config's maximum level.
                if (leayer > session.getFeatureConfig().getMaxDirLevel()) {
                    showToastResource(R.string.too_much_file_lay);
                } else {
                    showDialog(DIALOG_ID_INPUT_FOLDER_NAME);
                }
            }
        }
    }

    public void onClickPickDirOK(View v) {
        
        // The result is the folder currently shown, not a clicked row; nothing is returned unless
        // the manager has FileInfo for it.
        String choosedPath = fileManager.getCurrentPath();
        FileInfo fileInfo = fileManager.getFileInfo(choosedPath);
        if (fileInfo == null) {
            LoggerFactory.getLogger(TAG).error("onClickPickDirOK can't get selected file info");
            return;
        }
        
        // When the "save_path" extra is true (the default), the path, key and parent key are
        // stored per account, so a later pick can start from this folder.
        boolean savePath = getIntent().getBooleanExtra("save_path", true);
        if(savePath) {
            String logRet = 
                "ShareHelper.setLastSavePath:" + choosedPath + " " + fileInfo.key + " " + fileInfo.pdirKey;
            LoggerFactory.getLogger(TAG).debug(logRet);
            OpenInParser.saveLastSavePath(this, session.getUin(), choosedPath);
            OpenInParser.saveLastSaveDirKey(this, session.getUin(), fileInfo.key);
            OpenInParser.saveLastSavePdirKey(this, session.getUin(), fileInfo.pdirKey);
        }

        Intent intent = new Intent();
        // The FileInfo is passed as a Parcelable under "result_fileInfo", with RESULT_OK.
        intent.putExtra("result_fileInfo", (Parcelable)fileInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClickCancel(View v) {
        finish();
    }
    
    protected final void createFolder(String name) {

        if (!checkCanOperate()) {
            return;
        }

        if (name == null || name.equals("")) {
            return;
        }

        // 这个应该在UI做掉
        Pattern p = Pattern.compile("[^\\\\/:*?\"<>|.]+");
        // The pattern needs at least one character and allows none of these: backslash, slash,
        // colon, asterisk, question mark, double quote, angle brackets, pipe or dot. "my.docs"
        // fails and "photos" passes. Length, duplicate and reserved names are not checked here.
        Matcher m = p.matcher(name);
        if (!m.matches()) {
            showToastResource(R.string.invalid_folder_name);
        } else {
            // The dialog is shown before the request is made. onMessageReceived closes it on the
            // next content change.
            showDialog(DIALOG_ID_CREATE_FOLDER);
            fileManager.createFolder(name);
        }
    }

    /**
     * Gate for folder creation. A missing session or feature config fails silently; the root
     * folder and an offline network each fail with a toast.
     */
    private boolean checkCanOperate() {
        AppContext session = AppContext.getInstance();
        if (session == null) {
            return false;
        }
        
        if (session.getFeatureConfig() == null) {
            return false;
        }

        if (fileManager.isRoot()) {
            showToastResource(R.string.cant_upload_to_root);
            return false;
        }
        
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            return false;
        }
        
        return true;
    }
    
    private void updatePathDisplay(String path) {
        // The back button is hidden at "/" or when the manager reports the top level, and shown
        // everywhere else.
        String display = OpenInParser.getDisplayPath(this, path);
        pathView.setText(display);
        if(!(path.equals("/") || fileManager.isAtTop())) {
        	backButton.setVisibility(View.VISIBLE);
        } else {
        	backButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void finish() {
        // Every way of leaving (back, cancel or pick) goes through here, so each exit uses the
        // same push-down animation.
        super.finish();
        overridePendingTransition(R.anim.stayawy, R.anim.push_down);
    }
}
