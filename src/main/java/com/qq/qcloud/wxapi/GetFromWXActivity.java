/*
 * Lets the user browse their cloud-disk directories and pick one file to send to WeChat. onCreate
 * checks the network and login, then starts the transport module, with login results coming back
 * through onActivityResult. onResume registers the shared handler with the metadata manager and
 * queues a directory load. The manager's messages reach onMessageReceived, which refreshes the
 * list. Tapping a directory changes into it; tapping a file toggles it as the single selection in
 * selectedFile. send2WxOk sends a cached image straight away, asks the share helper for an
 * uncached image, or sends a batch-share request for any other file, while a message with what
 * 50000 sends the selected file and closes the screen.
 */
package com.qq.qcloud.wxapi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.adapter.FileListAdapter;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.api.ShareFileHelper;
import com.qq.qcloud.executor.TaskExecutor;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.ILoginInfo;
import com.qq.qcloud.pref.ThemeConfig;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage.BatchShareReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage.BatchShareReqBody.ShareDir;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage.BatchShareReqBody.ShareFile;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnelia.sdk.util.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI callbacks, delayed tasks and handler messages all run against these fields, so selectedFile,
 * extras and the dialogs are read and written from several entry points.
 */
public class GetFromWXActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    AppContext appContext;
    private AccountManager accountManager;
    private ILoginInfo loginInfo;
    private IWXAPI wxApi;
    private Bundle extras;

    private TextView dirNameText;
    private TextView networkInfoText;
    MetaDataManager metaManager;

    private FileListAdapter fileListAdapter;

    private ShareFileHelper shareFileHelper;

    /**
     * Set during construction, before onCreate calls initHandler. This one reference is registered
     * with metaManager and shareFileHelper and carries every delayed task posted here.
     */
    Handler handler = getHandler();
    Dialog loadingDialog;
    /**
     * Passed to showDialog and matched in onCreateDialog, which builds the loading dialog for it.
     */
    private static final int DIALOG_LOADING = 201;

    /**
     * The one file chosen for sending, or null when nothing is chosen; it is cleared on every
     * directory change and when the same file is tapped again.
     */
    private FileInfo selectedFile;
    private TextView selectedFileNameText;
    private MimeTypeHelper mimeTypeHelper;
    private View backButton;
    private View cancelButton;
    PullToRefreshListView fileListView;
    private View emptyHolder;
    private View selectedFileBox;

    /**
     * Built on the first non-image send and reused for later sends; hideWaitDialog does nothing
     * while it is still null.
     */
    LoadingDialog waitDialog;

    private ThemeConfig themeConfig;

    // Pull-to-refresh: reloads the list when online and completes the refresh after a delay.
    void refreshFromPull() {
        // The flag only picks the delay before RefreshCompleteTask runs: 4000 ms after a reload
        // was started, 10 ms when offline, so an offline pull closes almost at once.
        boolean online = true;
        int offlineDelay = 10;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            online = false;
        } else {
            // setForceUpdate(true) is called before loadDirList and syncFromServer in this
            // sequence.
            metaManager.refresh();
            metaManager.setForceUpdate(true);
            metaManager.loadDirList();
            metaManager.syncFromServer();
        }
        int delay = online ? 4000 : offlineDelay;
        handler.postDelayed(new RefreshCompleteTask(this), delay);
    }

    /**
     * Uses the shared MetaDataManager instance and calls init() before loadUserConfig;
     * UserConfigCallback receives the outcome.
     */
    void loadUserConfig() {
        MetaDataManager manager = MetaDataManager.getInstance(appContext);
        manager.init();
        manager.loadUserConfig(new UserConfigCallback(this));
    }

    /**
     * Static and free of side effects except for logging when loading failed; a successful load
     * does nothing here.
     */
    static void onUserConfigLoaded(boolean success) {
        if (!success) {
            LoggerFactory.getLogger("GetFromWXActivity").info("loadUserCfg failed");
        }
    }

    /**
     * The dismiss is posted to the handler instead of being called directly, and nothing is posted
     * if the dialog was never built.
     */
    void hideWaitDialog() {
        if (waitDialog != null) {
            handler.post(new WaitDialogDismissTask(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHandler runs before the layout and listeners are set up, and the same handler is
        // then added to metaManager before its init().
        initHandler();
        setContentView(R.layout.act_get_from_wx);
        mimeTypeHelper = MimeTypeHelper.getInstance();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        Intent intent = getIntent();
        extras = intent.getExtras();


        appContext = AppContext.getInstance();
        appContext.setForeground(false);
        accountManager = appContext.getAccountManager();
        themeConfig = new ThemeConfig(this);
        dirNameText = (TextView) findViewById(R.id.dir_name_text);
        networkInfoText = (TextView) findViewById(R.id.network_info);

        metaManager = MetaDataManager.getInstance(appContext);
        metaManager.addHandler(handler);
        metaManager.init();

        emptyHolder = findViewById(R.id.list_empty_holder);

        fileListView = (PullToRefreshListView) findViewById(R.id.list_remote_file);

        backButton = findViewById(R.id.btn_back);
        cancelButton = findViewById(R.id.btn_cancel);
        selectedFileBox = findViewById(R.id.select_file_inf_box);
        selectedFileNameText = (TextView) findViewById(R.id.selected_file_name);
        selectedFileBox.setVisibility(View.GONE);

        fileListAdapter = new FileListAdapter(this, metaManager);
        fileListAdapter.setMode(1);

        fileListView.initRefreshView();
        fileListView.setOnScrollListener(this);
        fileListView.setAdapter(fileListAdapter);
        fileListView.setOnItemClickListener(this);

        backButton.setOnClickListener(this);

        applyThemeToList(fileListView.getRefreshableView());

        // When offline the screen closes before login or transport start, so shareFileHelper and
        // the refresh listener below are never created; onDestroy's null check relies on this.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            finish();
            return;
        }

        // A login screen is opened when needed and its result, request code 131072, is handled in
        // onActivityResult; otherwise the transport starts at once.
        if(accountManager.needLogin()){
            startLoginActivity();
        }
        else {
            startTransModule();
        }
        shareFileHelper = new ShareFileHelper(this, handler);
        fileListView.setOnRefreshListener(new PullRefreshListener(this));
        fileListView.setEmptyView(emptyHolder);
    }

    /**
     * Starts transport with the current login info. On failure it logs and opens the login screen
     * again. On success it marks transport as started, gives NetworkUtils the application context
     * and queues ProtoStartupTask; a rejected task is only logged.
     */
    private void startTransModule(){
        loginInfo = accountManager.getLoginInfo();
        boolean ret = appContext.getTransModule().start(loginInfo);
        if (!ret) {
            Logger logger = LoggerFactory.getLogger("GetFromWXActivity");
            logger.info("startProtoTransModule failed");
            startLoginActivity();
        } else {
            appContext.setTransStarted(true);
            NetworkUtils.setContext(getApplicationContext());
        }
        if(ret) {
            try {
                TaskExecutor.getInstance().execute(new ProtoStartupTask(this));
            } catch (RejectedExecutionException e) {
                LoggerFactory.getLogger("GetFromWXActivity").warn(Log.getStackTraceString(e));
            }
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces extras so a later send to WeChat uses the newest intent's extras.
        extras = intent.getExtras();
    }


    @Override
    protected final void onInitViews() {
        updateNetworkInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNetworkInfo();
        // The handler is added here because onPause removes it, so list messages are only handled
        // while the screen is in front.
        metaManager.addHandler(handler);

        loginInfo = accountManager.getLoginInfo();

        appContext.checkSession();

        metaManager.checkAccount();

        String curTargetPath = appContext.getRootPath();
        // Defaults to true, so a null root path always loads. For example, an uncached root path
        // while offline shows a toast and skips ResumeLoadTask; an uncached path while online
        // shows the loading dialog and loads; a cached path loads with no dialog.
        boolean isSetWorkTarget = true;
        if (curTargetPath != null) {
            isSetWorkTarget = metaManager.isPathCached(curTargetPath);
        }
        // offline with an uncached target: only show the hint, skip loading
        boolean startLoad = true;
        if (curTargetPath != null && !isSetWorkTarget) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToastResource(R.string.offline_net_invalid);
                startLoad = false;
            } else {
                showDialog(DIALOG_LOADING);
            }
        }
        if (startLoad) {
            try {
                TaskExecutor.getInstance().execute(new ResumeLoadTask(this));
            } catch (RejectedExecutionException e) {
                LoggerFactory.getLogger("GetFromWXActivity").warn(Log.getStackTraceString(e));
            }
        }

        // Resets the empty view to the loading text; handleListRefresh replaces it with the
        // empty-list text once msg.arg1 is 1.
        TextView loadingText = (TextView) emptyHolder.findViewById(R.id.list_empty_holder_text);
        loadingText.setText(R.string.loading_list_dir);
        updateDirTitle();
        updateNetworkInfo();
        fileListAdapter.notifyDataSetChanged();
        metaManager.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        metaManager.removeHandler(handler);
    }

    @Override
    protected void onDestroy() {
        // shareFileHelper stays null when onCreate finished early because the device was offline.
        if (shareFileHelper != null) {
            shareFileHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A dialog from the superclass takes priority; only DIALOG_LOADING is built here, and it
        // is stored in loadingDialog, which onMessageReceived checks before refreshing.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog != null) {
            return dialog;
        }

        String positiveText = null;
        String title = null;
        String message = null;

        switch (id) {
        case DIALOG_LOADING:
            title = getString(R.string.tip_dialog_title2);
            message = getString(R.string.loading_list_dir);
            positiveText = getString(R.string.ok);
            loadingDialog = new LoadingDialogBuilder(this).setMessage(message).create();
            dialog = loadingDialog;
            break;
        default:
            break;
        }

        if (dialog != null) {
            dialog.setOnDismissListener(new DialogDismissListener(this, id));
        }

        return dialog;
    }

    /**
     * Reloads adapter data, updates the title and ends any pull refresh, then saves the current
     * directory for this account.
     */
    final void handleListRefresh(Message msg) {

        fileListAdapter.refreshData();
        updateDirTitle();
        fileListView.onRefreshComplete();

        FileInfo curRemoteDir = metaManager.getFileInfo(metaManager.getCurrentPath());

        // The directory is saved only when its FileInfo exists and the uin is non-zero, keyed by
        // the uin as a string.
        if(curRemoteDir != null && appContext.getUin() != 0){
            String uin = String.valueOf(appContext.getUin());
            ActivityNavigator.saveCurrentDir(
                    GetFromWXActivity.this, uin ,curRemoteDir.key, metaManager.getNavigationState());
        }


        // arg1 == 1 switches the empty view from the loading text to the empty-list text.
        if (msg.arg1 == 1) {
            TextView loadingText = (TextView) emptyHolder.findViewById(R.id.list_empty_holder_text);
            loadingText.setText(R.string.remote_list_empty_text);

        }

    }

    @Override
    protected final void applyThemeToList(ListView listView) {
        // Falls back to a white background when the theme gives none, and to the
        // list_divider_color divider at height 2 when it has no divider drawable.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        Drawable bgDrawable = themeConfig.getBackgroundDrawable();
        if (bgDrawable != null) {
            mainLayout.setBackgroundDrawable(bgDrawable);
        } else {
            mainLayout.setBackgroundResource(android.R.color.white);
        }

        Drawable drawable = themeConfig.getDividerDrawable();

        if (drawable != null) {
            listView.setDivider(drawable);
        } else {
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
            listView.setDividerHeight(2);
        }
    }

    private void updateDirTitle() {

        // At "/" or at the top of navigation the back button is hidden and the title is cleared.
        if (metaManager.getCurrentPath().equals("/") || metaManager.isAtTop()) {
            backButton.setVisibility(View.GONE);
            dirNameText.setText("");
        } else {
            backButton.setVisibility(View.VISIBLE);
            dirNameText.setText(metaManager.getCurrentDirName());
        }
    }

    private void updateNetworkInfo() {
        // A leading space separates the text from the network icon, which is placed to the left of
        // it.
        StringBuilder sb = new StringBuilder();
        String netInfoString = getNetworkStateText();
        sb.append(" ");
        sb.append(netInfoString);

        networkInfoText.setText(sb.toString());
        networkInfoText.setCompoundDrawablesWithIntrinsicBounds(getNetworkStateIcon(), 0, 0, 0);
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
        // While the loading dialog is showing, a copy of the message is handled 500 ms later by
        // DelayedMessageTask. The copy is needed because Android recycles the original after
        // dispatch; the refresh keeps being put off until the dialog is gone.
        case 4352:
            if (loadingDialog != null && loadingDialog.isShowing()) {
                Message msg2 = Message.obtain(msg);
                handler.postDelayed(new DelayedMessageTask(this, msg2), 500);
                break;
            }
            handleListRefresh(msg);
            break;
        case 50000:
            // msg.obj's text goes in the same argument slot that send2WxOk fills with the cached
            // image path; if either value is null, nothing is sent and the screen stays open.
            if(msg.obj != null && selectedFile != null){
                WXShareHelper.sendFileToWx(wxApi, selectedFile, msg.obj.toString(), extras);
                finish();
            }
            break;
        case 50001:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event of a back press navigates; repeat events from a held key
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return navigateUp();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns true, so the back key is consumed. The screen closes at the root or top;
     * otherwise the selection is cleared only when changing to the parent succeeds.
     */
    private boolean navigateUp() {
        if (metaManager.isRoot() || metaManager.isAtTop()) {
            finish();
        } else if (metaManager.changeDir("..")) {
            selectedFile = null;
        }

        return true;
    }

    /**
     * Request code 131072 ties the result to the case in onActivityResult; the UIN extra is added
     * only when login info exists.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, accountManager.getLoginActivityClass());
        intent.setAction("com.qq.qcloud.action.LOGIN");
        loginInfo = accountManager.getLoginInfo();

        if (loginInfo != null) {
            intent.putExtra("UIN", loginInfo.getAccount());
        }
        startActivityForResult(intent, 131072);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo f = (FileInfo) fileListAdapter.getItem((int) id);
        if (f == null)
            return;

        // A directory needs loading unless it is both cached and fully loaded. Offline with no
        // cache it refuses with a toast; otherwise it shows the loading dialog. For example, a
        // cached but unfinished directory while offline still shows the dialog and changes into
        // it.
        if (f.isDir()) {
            boolean isGridViewCache = metaManager.isPathCached(f.path);
            boolean gridViewFinished = isGridViewCache ? metaManager.isDirLoaded(f.path) : false;
            if (!gridViewFinished) {
                if (!NetworkUtil.isNetworkAvailable(this) && !isGridViewCache) {
                    showToastResource(R.string.offline_net_invalid);
                    return;
                } else {
                    showDialog(DIALOG_LOADING);
                }
            }
            metaManager.changeDir(f.getName());
            selectedFile = null;

            TextView loadingText = (TextView) emptyHolder.findViewById(R.id.list_empty_holder_text);
            loadingText.setText(R.string.loading_list_dir);
        } else {
            // Tapping the file that is already selected, matched by key, clears the selection: the
            // adapter gets an empty key, the info box hides and the cancel button comes back.
            if (selectedFile != null && TextUtils.equals(selectedFile.key, f.key)) {
                selectedFile = null;
                fileListAdapter.setSelectedKey("");
                fileListAdapter.notifyDataSetChanged();
                selectedFileBox.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                return;
            }

            // A new selection replaces any old one. Cancel is made INVISIBLE, not GONE, so it
            // keeps its layout space, and ItemClickDelayTask runs with the tapped position 10 ms
            // later.
            selectedFile = f;
            fileListAdapter.setSelectedKey(selectedFile.key);
            fileListAdapter.notifyDataSetChanged();
            selectedFileBox.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            selectedFileNameText.setText(f.getName());
            fileListView.postDelayed(new ItemClickDelayTask(this, position), 10);
            return;
        }
    }

    public void doNothing(View view) {
    }

    public void send2WxOk(View view) {
        if (selectedFile == null) {
            new ToastBuilder(this).setText(R.string.weixin_send_no_choose_file).show();
        } else {

            FileInfo[] sharedFiles = {selectedFile};
            FileInfo s = selectedFile;

            try {
                String suffix = SizeFormatter.getSuffix(s.getName());

                // A cached image is sent and the screen closes at once; for an uncached image the
                // share helper is asked for it and the method returns with the screen still open.
                if (MimeTypeHelper.isImageSuffix(suffix)) {
                    if (shareFileHelper.hasCachedImage(s)) {
                        WXShareHelper.sendFileToWx(wxApi, s,
                                shareFileHelper.getCachedImagePath(s), extras);
                        this.finish();
                    } else {
                        shareFileHelper.requestShareImage(s, null, 1);
                        return;
                    }

                } else {

                    // The dialog is built once with no cancel listener, then only its message is
                    // reset before each show.
                    if (waitDialog == null) {
                        waitDialog = new LoadingDialogBuilder(this).setMessage("")
                                .setOnCancelListener((DialogInterface.OnCancelListener) null).create();
                    }
                    waitDialog.setMessage(getString(R.string.weixin_getfile));
                    waitDialog.show();

                    // request a share link for the file, the result is sent back to WeChat
                    GetFileListener getFileListener = new GetFileListener(this);
                    // The result listener holds the file, extras, WeChat API and a
                    // GetFileListener; BatchShareCallback wraps it as the message's service
                    // callback.
                    ShareResultListener resultListener = new ShareResultListener(s, extras, wxApi, getFileListener);
                    BatchShareReqMessage shareMessage = new BatchShareReqMessage();
                    shareMessage.setServiceCallback(new BatchShareCallback(resultListener));
                    QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
                    CMD cmd = CMD.BAT_SHARE;
                    // The command must be set on the parser before getMessageReqHeader builds the
                    // header from the session info.
                    parser.setCmd(cmd);
                    shareMessage.setReq_header(parser.getMessageReqHeader(AppContext.getInstance().getSessionInfo()));
                    FileInfo firstFile = sharedFiles[0];
                    ArrayList<ShareFile> shareFiles = new ArrayList<>();
                    ArrayList<ShareDir> shareDirs = new ArrayList<>();
                    // Entries are split by isFile into files and directories; with the single
                    // selected file, one list gets one entry and the other stays empty.
                    for (FileInfo info : sharedFiles) {
                        if (info.isFile()) {
                            ShareFile shareFile = new ShareFile();
                            shareFile.file_id = info.key;
                            shareFile.file_name = info.getName();
                            shareFiles.add(shareFile);
                        } else {
                            ShareDir shareDir = new ShareDir();
                            shareDir.dir_key = info.key;
                            shareDir.dir_name = info.getName();
                            shareDirs.add(shareDir);
                        }
                    }
                    BatchShareReqBody body = new BatchShareReqBody();
                    // Parent keys come from the first entry, and the share name is left empty.
                    body.setPdir_key(firstFile.pdirKey);
                    body.setPpdir_key(firstFile.ppdirKey);
                    body.setShare_name("");
                    body.setFiles(shareFiles);
                    body.setDirs(shareDirs);
                    shareMessage.setReq_body(body);
                    // The wait dialog stays up after sending; it is closed only through
                    // hideWaitDialog.
                    AppContext.getInstance().getTransModule().send(cmd, shareMessage);
                }
            } catch (Exception e) {
                finish();
                LoggerFactory.getLogger("GetFromWXActivity").warn(Log.getStackTraceString(e));
            }
        }
    }


    public void send2WxCancel(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other views registered with this listener do nothing.
        if (v == backButton) {
            navigateUp();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll events are passed on unchanged to the adapter.
        fileListAdapter.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fileListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the user is still not logged in, finish the activity
        switch(requestCode){
        case 131072:
            if(accountManager.needLogin()){
                finish();
                return ;
            }
            else {
                // This is the same start path onCreate takes when no login is needed, so a failed
                // start opens the login screen again.
                startTransModule();
            }
            break;
        default:
            break;
        }
        // Reached for every request code except a login that is still needed, which returns early
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
