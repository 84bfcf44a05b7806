/*
 * Lets the user save incoming open-in content into a cloud folder: a shared link, a single sized
 * file, or a list of local files. The target is picked from up to four recent folders or from a
 * folder picker. onCreate takes the pending data from event tracker slot 11, builds the views,
 * shows the item, loads the recent folders from preferences and draws them; if no data is present,
 * it finishes instead. Save dispatches on the data type: share and single-file items go through
 * savePartWebShare and then poll the web-save progress through chained callbacks, while local
 * files go through the upload helper after a Wi-Fi warning. Request results come back as message
 * 1001, whose success branch persists the recent folders, navigates to the folder and usually
 * finishes.
 */
package com.qq.qcloud.openin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.ShowFilesInfoView;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import bus.EventBus;
import app.cache.BasicMetaQuery;
import app.collect.CursorUtils;
import app.team3.RootPathConfig;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.media.WifiTransferWarning;
import app.model.NotePathBuilder;
import app.provider.UserActivityTracker;
import task.TaskRunner;
import upload.ProgressStatistics;
import upload.UploadEvents;
import app.openin.OutLinkVideoHelper;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class HandleOpenInActivity extends BaseFragmentActivity implements View.OnClickListener {

    public ShowFilesInfoView filesInfoView;
    public View[] pathViews;
    public TextView[] positionTexts;
    public ImageView[] tagImages;
    public View[] lineViews;
    public View choosePathView;
    public View saveView;

    /**
     * Set by initOpenInData; its getType value decides the subclass it is cast to in
     * showOpenInItem and saveToDir.
     */
    public OpenInUtils.OpenInResult openInParams;
    /**
     * Taken from openInParams.getValue and passed as thisFilePath when a single local file is
     * uploaded.
     */
    public String currentPath;
    /**
     * Root-child folder node loaded in onCreate; it becomes the default recent folder and is the
     * node handed to buildPathName.
     */
    public CloudNode openInInfo;
    /**
     * recentDirKeys, recentDirPaths and recentNames are parallel arrays of length 4 that are
     * filled from index 0; a null name marks the end of the list.
     */
    public String[] recentDirKeys;
    public String[] recentDirPaths;
    public String[] recentNames;
    /**
     * Index 0 to 3 into the recent arrays; it marks the tagged row and the folder used by
     * saveToSelectedDir.
     */
    public int selectedIndex;

    /**
     * When true, the activity stays open after a successful save, and the share-save chain also
     * reports the finish.
     */
    public boolean isFromPlayVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: openInInfo must exist before loadRecentPaths uses it as the fallback
        // entry, and initViews must run before showOpenInItem and refreshPathViews touch the
        // views.
        if (initOpenInData()) {
            INodeFactory iNodeFactory = INodeFactory.getInstance(getApp());
            openInInfo = iNodeFactory.loadRootChildDir(getUin());
            initViews();
            showOpenInItem();
            loadRecentPaths();
            refreshPathViews();
        } else {
            LogUtils.logError("HandleOpenInActivity", "init Data failed!");
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

    @Override
    public void finish() {
        // On API levels above Lollipop, finishAndRemoveTask also removes the task; otherwise a
        // plain finish is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    public final boolean initOpenInData() {
        Intent intent = getIntent();
        isFromPlayVideo = intent.getBooleanExtra("intent_key_is_from_play_video", false);
        // slot 11 holds the pending open-in data
        openInParams = (OpenInUtils.OpenInResult) VelneliaApplication.getInstance().getEventTracker()
                .getData(11);
        if (openInParams != null) {
            currentPath = openInParams.getValue();
        }
        // Returns false when the tracker slot is empty, and onCreate then finishes the activity.
        return openInParams != null;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1001:
                dismissLoadingDialog();
                // updateRecentPaths moves the used folder to index 0 and sets selectedIndex to 0,
                // so gotoDir receives the key of the folder just saved into.
                if (1002 == msg.arg1) {
                    showBubble(R.string.save_to_velnelia_success);
                    setResult(RESULT_OK);
                    updateRecentPaths();
                    gotoDir(recentDirKeys[selectedIndex]);
                    if (!isFromPlayVideo) {
                        finish();
                    }
                } else {
                    String errMsg = (String) msg.obj;
                    // Upload failures post arg1 1003 with no text, so they always show the generic
                    // failure string.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = getString(R.string.save_to_velnelia_failed);
                    }
                    showBubbleFail(errMsg);
                }
                break;
            default:
                break;
        }
    }

    public final void showOpenInItem() {
        // Types other than 1, 2 and 3 leave the info view unset.
        switch (openInParams.getType()) {
            case 1: {
                // shared link resource
                filesInfoView.setShareInfo((OpenInUtils.ShareListResult) openInParams);
                break;
            }
            case 3: {
                // local files waiting for upload
                OpenInUtils.StringListInfo localPathInfo = (OpenInUtils.StringListInfo) openInParams;
                filesInfoView.setFilePaths(localPathInfo.getItems());
                break;
            }
            case 2: {
                // single file info
                OpenInUtils.SizedItemInfo info = (OpenInUtils.SizedItemInfo) openInParams;
                ListItems.FileItem item = new ListItems.FileItem();
                item.setName(info.getValue());
                item.setSize(info.getLength());
                filesInfoView.setItem(item);
                break;
            }
        }
    }

    public String buildPathName(CloudNode folderNode, long uin) {
        Context context = getApp();
        String teamRoot;
        // The root label of the path is the team name in team mode and the root_path string
        // otherwise.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            teamRoot = RootPathConfig.getInstance().getTeam().getTeamName();
        } else {
            teamRoot = context.getResources().getString(R.string.root_path);
        }
        ItemIdentity item = new ItemIdentity(teamRoot, folderNode.getId(), folderNode.getCloudKey(), 0);
        // Each identity's path in the parent chain is joined with "/". For example, paths X, Y and
        // Z give "X/Y/Z", and an empty chain gives "".
        Collection<ItemIdentity> chainItem = MetaItemQuery.getParentChain(uin, item);

        StringBuilder builder = new StringBuilder();
        Iterator<ItemIdentity> iterator = chainItem.iterator();
        while (iterator.hasNext()) {
            ItemIdentity identity = iterator.next();
            builder.append(identity.path);
            if (iterator.hasNext()) {
                builder.append("/");
            }
        }

        return builder.toString();
    }

    /**
     * The scan stops at the first null key, because entries are packed from index 0; it returns -1
     * when the key is not found.
     */
    public final int indexOfRecentKey(String key) {
        for (int i = 0; i < 4; i++) {
            if (null == recentDirKeys[i]) {
                break;
            }
            if (recentDirKeys[i].equals(key)) {
                return i;
            }
        }

        return -1;
    }

    public final void addRecentPath(CommonBean dir) {
        // A folder that is already listed is just selected, and the order is left unchanged.
        selectedIndex = indexOfRecentKey(dir.key);
        if (selectedIndex != -1) {
            return;
        }
        // Entries 0 to 2 shift down to 1 to 3, dropping entry 3, and the new folder takes index 0.
        // For example, [A,B,C,D] plus E gives [E,A,B,C]. Nothing is persisted here; that happens
        // only in updateRecentPaths after a successful save.
        int start = 3;
        selectedIndex = 0;
        for (int i = start; i > 0; i--) {
            recentNames[i] = recentNames[i - 1];
            recentDirKeys[i] = recentDirKeys[i - 1];
            recentDirPaths[i] = recentDirPaths[i - 1];
        }
        recentDirKeys[0] = dir.key;
        recentDirPaths[0] = dir.parentKey;
        recentNames[0] = buildPathName(openInInfo, dir.id);
    }

    public final void loadRecentPaths() {
        // Fresh arrays replace the in-memory ones, which is why updateRecentPaths copies the
        // selected entry before calling this method.
        recentDirKeys = new String[4];
        recentDirPaths = new String[4];
        recentNames = new String[4];
        for (int i = 0; i < 4; i++) {
            recentNames[i] = PreferenceUtil.getLastTransferPath(i, null);
            recentDirKeys[i] = PreferenceUtil.getLastTransferCloudKey(i, null);
            recentDirPaths[i] = PreferenceUtil.getLastTransferPdirCloudKey(i, null);
            // Loading stops at the first missing name, so later slots stay null.
            if (null == recentNames[i]) {
                break;
            }
        }
        // With no stored folders, the root-child node becomes the only entry, and its cloud key is
        // used for both the key and the parent-key slot.
        if (null == recentNames[0]) {
            recentNames[0] = buildPathName(openInInfo, openInInfo.getId());
            recentDirKeys[0] = openInInfo.getCloudKey();
            recentDirPaths[0] = openInInfo.getCloudKey();
        }
        selectedIndex = 0;
    }

    public final void initViews() {
        setContentView(R.layout.activity_openin_hanlde);
        setTitleText(R.string.openIn_title);
        hideLeftBtn();
        filesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        // The four row, text, tag and line slots share indices with the recent arrays.
        pathViews = new View[4];
        pathViews[0] = findViewById(R.id.path1);
        pathViews[1] = findViewById(R.id.path2);
        pathViews[2] = findViewById(R.id.path3);
        pathViews[3] = findViewById(R.id.path4);
        positionTexts = new TextView[4];
        positionTexts[0] = (TextView) findViewById(R.id.recent_position1);
        positionTexts[1] = (TextView) findViewById(R.id.recent_position2);
        positionTexts[2] = (TextView) findViewById(R.id.recent_position3);
        positionTexts[3] = (TextView) findViewById(R.id.recent_position4);
        tagImages = new ImageView[4];
        tagImages[0] = (ImageView) findViewById(R.id.tag1);
        tagImages[1] = (ImageView) findViewById(R.id.tag2);
        tagImages[2] = (ImageView) findViewById(R.id.tag3);
        tagImages[3] = (ImageView) findViewById(R.id.tag4);
        lineViews = new View[4];
        lineViews[0] = findViewById(R.id.line1);
        lineViews[1] = findViewById(R.id.line2);
        lineViews[2] = findViewById(R.id.line3);
        lineViews[3] = findViewById(R.id.line4);

        choosePathView = findViewById(R.id.choose_path);
        saveView = findViewById(R.id.save);

        pathViews[0].setOnClickListener(this);
        pathViews[1].setOnClickListener(this);
        pathViews[2].setOnClickListener(this);
        pathViews[3].setOnClickListener(this);
        choosePathView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    public final void refreshPathViews() {
        for (int i = 0; i < 4; i++) {
            // Every row is hidden first, and then only the filled rows are shown; the tag marks
            // the selected row.
            pathViews[i].setVisibility(View.GONE);
            tagImages[i].setVisibility(View.INVISIBLE);
            lineViews[i].setVisibility(View.GONE);
        }
        tagImages[selectedIndex].setVisibility(View.VISIBLE);
        for (int i = 0; i < 4; ++i) {
            if (recentNames[i] == null) {
                break;
            } else {
                positionTexts[i].setText(recentNames[i]);
                pathViews[i].setVisibility(View.VISIBLE);
                lineViews[i].setVisibility(View.VISIBLE);
            }
        }
        // The last divider line is always visible, even when fewer than four rows are filled.
        lineViews[3].setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 113 is the request code used by openFolderPicker.
        if (113 == requestCode) {
            if (resultCode != RESULT_OK) {
                return;
            }
            final CommonBean dir = PickerVelneliaFolderActivity.getSelectedDir(data);
            if (dir != null) {
                // addRecentPath runs off the main thread because buildPathName queries the parent
                // chain; refreshPathViews runs after it in onPostExecute.
                AsyncJob.execute(new AsyncJob<Void>() {
                    @Override
                    public Void doInBackground(TaskRunner.TaskContext taskContext) {
                        addRecentPath(dir);
                        return null;
                    }

                    @Override
                    public void onPostExecute(TaskRunner.TaskContext taskContext, Void result) {
                        refreshPathViews();
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.choose_path:
                openFolderPicker();
                break;
            case R.id.path1:
                // Tapping a recent row only changes the selection; saving waits for the save
                // button.
                selectedIndex = 0;
                refreshPathViews();
                break;
            case R.id.path2:
                selectedIndex = 1;
                refreshPathViews();
                break;
            case R.id.path3:
                selectedIndex = 2;
                refreshPathViews();
                break;
            case R.id.path4:
                selectedIndex = 3;
                refreshPathViews();
                break;
            case R.id.save:
                saveToSelectedDir();
        }
    }

    public final void openFolderPicker() {
        Intent intent = new Intent(getApp(), PickerVelneliaFolderActivity.class);
        intent.putExtra("path_prefix", getString(R.string.save_to));
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, 113);
        overridePendingTransition(R.anim.activity_push_up_in, 0);
    }

    /** Saves to the folder last confirmed for uploads (OpenInUploadFragment). */
    public void startUpload() {
        // Looks up the folder by the stored last upload directory id and does nothing when no
        // record is found.
        NotePathBuilder builder = BasicMetaQuery.findRecordById(PreferenceUtil.getLastUploadDir());
        if (builder != null) {
            saveToDir(builder);
        }
    }

    public void saveToSelectedDir() {
        // The lookup can return null while the metadata is still loading; then it only logs, with
        // no dialog or retry, and the user has to tap again.
        NotePathBuilder builder = BasicMetaQuery.findByKey(recentDirKeys[selectedIndex]);
        if (builder == null) {
            LogUtils.logWarn("HandleOpenInActivity", "upload dir is null, because it init async. Try again");
        } else {
            saveToDir(builder);
            // The destination id is stored once saveToDir has been dispatched, whatever the save's
            // outcome.
            PreferenceUtil.setLastSelectUploadDestDirId(builder.getNote().getId());
        }
    }

    public final void gotoDir(final String dirKey) {
        AsyncJob.execute(new AsyncJob<ListItems.DirItem>() {
            @Override
            public ListItems.DirItem doInBackground(TaskRunner.TaskContext taskContext) {
                return MetaItemQuery.getDirItem(dirKey, false);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, ListItems.DirItem destDir) {
                dismissLoadingDialog();
                if (destDir == null) {
                    // When the folder is not found, a loading_wait toast is shown instead of
                    // posting the event.
                    ToastUtils.showResToastContext(getApp(),
                            R.string.loading_wait);
                } else {
                    LogUtils.logInfo("HandleOpenInActivity",
                            "goto : " + destDir.getName());
                    // The found folder is handed to EventBus subscribers as a
                    // CreateDirSuccessEvent.
                    EventBus.getInstance().post(
                            new CreateOperationFragment.CreateDirSuccessEvent(destDir));
                }
            }
        });
    }

    public final void updateRecentPaths() {
        // update recent dirs;
        String oldName = recentNames[selectedIndex];
        String oldDirKey = recentDirKeys[selectedIndex];
        String oldDirPath = recentDirPaths[selectedIndex];
        loadRecentPaths();
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (null == recentNames[i]) {
                break;
            }
            count++;
        }
        // Stored [A,B,C] with a new folder D gives count 3 and index 3; the shift then yields
        // [D,A,B,C]. Stored [A,B,C,D] with C already chosen gives index 2, and the result is
        // [C,A,B,D].
        selectedIndex = indexOfRecentKey(oldDirKey);
        if (selectedIndex == -1) {
            selectedIndex = count >= 4 ? 3 : count;
        }
        for (int i = selectedIndex; i > 0; i--) {
            recentNames[i] = recentNames[i - 1];
            recentDirKeys[i] = recentDirKeys[i - 1];
            recentDirPaths[i] = recentDirPaths[i - 1];
        }
        recentNames[0] = oldName;
        recentDirKeys[0] = oldDirKey;
        recentDirPaths[0] = oldDirPath;
        selectedIndex = 0;
        // All four slots are written, including null ones, so the stored list matches the arrays
        // exactly.
        for (int i = 0; i < 4; i++) {
            PreferenceUtil.setLastTransferPath(i, recentNames[i]);
            PreferenceUtil.setLastTransferCloudKey(i, recentDirKeys[i]);
            PreferenceUtil.setLastTransferPdirCloudKey(i, recentDirPaths[i]);
        }
    }


    /**
     * First step after savePartWebShare: a nonzero result posts the error, and a zero result reads
     * the session key and starts polling the progress.
     */
    public static class ShareSaveCallback extends WeakResultCallback<BaseFragmentActivity> {
        public final String shareKey;
        public final boolean reportFinish;

        public ShareSaveCallback(BaseFragmentActivity obj, String shareKey, boolean reportFinish) {
            super(obj);
            this.shareKey = shareKey;
            this.reportFinish = reportFinish;
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity obj, int resultCode, PackMap data) {
            if (obj.isFinishing()) {
                return;
            }

            if (resultCode != 0) {
                // The error code becomes arg1, so handleMsg takes its failure branch and shows
                // errMsg, or the fallback text when errMsg is empty.
                int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                obj.sendMessage(1001, errorCode, 0, errMsg, 0L);
                LogUtils.logError("HandleOpenInActivity", "[OpenIn] share save data error code:" + errorCode);
                return;
            }
            String sessionKey = (String) data.get("com.qq.qcloud.EXTRA_SHARE_SAVE_SESSION_KEY");
            FileSystemServiceHelper.getWebSaveProgress(sessionKey, new DownloadProgressCallback(obj, shareKey, sessionKey, reportFinish));
        }
    }

    public static class DownloadProgressCallback extends WeakResultCallback<BaseFragmentActivity> {
        public final String shareKey;
        public final String sessionKey;
        public final boolean reportFinish;

        public DownloadProgressCallback(BaseFragmentActivity obj, String shareKey, String sessionKey, boolean reportFinish) {
            super(obj);
            this.shareKey = shareKey;
            this.sessionKey = sessionKey;
            this.reportFinish = reportFinish;
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity obj, int resultCode, PackMap data) {
            if (obj.isFinishing()) {
                return;
            }
            // Only resultCode 1 counts as an error here; any other code goes on to read the
            // status.
            if (resultCode == 1) {
                int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
                String errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                obj.sendMessage(1001, errorCode, 0, errMsg, 0L);
                return;
            }

            // 校验下载状态
            int status = (Integer) data.get("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_STATUS");
            // Each status from 0 to 99 sends another progress query with a new callback for the
            // same session, and this repeats until the status leaves that range.
            if (status >= 0 && status < 100) {
                // 分享保存中，而且未完成，则继续等待
                FileSystemServiceHelper.getWebSaveProgress(sessionKey,
                        new DownloadProgressCallback(obj, shareKey, sessionKey, reportFinish));
            } else if (status < 0) {
                String errMsg = (String) data.get("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_ERROR_MSG");
                // A negative status posts arg1 1003 with the server's progress error text.
                obj.sendMessage(1001, 1003, 0, errMsg, 0L);
            } else {
                // A status of 100 or more counts as success.
                obj.sendMessage(1001, 1002, 0);
                if (reportFinish) {
                    // Only when reportFinish is set (from isFromPlayVideo) does it fetch the share
                    // record and report the "store_finish" stage.
                    FileSystemServiceHelper.getWebShareRecord(shareKey, new OutLinkVideoHelper.ShareRecordCallback(obj, shareKey, null, null));
                    OutLinkVideoHelper.reportStage("store_finish");
                }
            }
        }
    }

    public final void saveToDir(NotePathBuilder destDir) {
        // currentPath is captured before the lambdas below so that the single-file upload gets the
        // value held at save time.
        final String thisFilePath = currentPath;
        switch (openInParams.getType()) {
            case 1: {
                // shared link resource
                OpenInUtils.ShareListResult shareListInfo = (OpenInUtils.ShareListResult) openInParams;
                showLoadingDialog(false, "");
                // A shared link uses the owner name as the share key and getValue as the item
                // name, with no extra data.
                saveFileToVelnelia(shareListInfo.getOwnerName(), shareListInfo.getValue(), null, destDir);
                break;
            }
            case 3: {
                // local files waiting for upload
                OpenInUtils.StringListInfo openInInfo = (OpenInUtils.StringListInfo) openInParams;
                final List<String> localPaths = openInInfo.getItems();
                // A null or empty path list does nothing, and no dialog is shown.
                if (localPaths != null && !localPaths.isEmpty()) {
                    showLoadingDialog(false, "");
                    final ListItems.DirItem dirItem = new ListItems.DirItem();
                    dirItem.setCloudKey(destDir.getNote().getCloudKey());
                    dirItem.setName(destDir.getNote().getName());
                    dirItem.setParentKey(destDir.getNote().getParentKey());
                    final String dirPath = destDir.buildPath();
                    // More than one path goes through the batch upload, while a single path goes
                    // through uploadToDir; in both cases, the boolean returned by the warning
                    // callback is passed through.
                    if (openInInfo.getItems().size() > 1) {
                        new WifiTransferWarning(getApp()).showWarning(getSupportFragmentManager(),
                                new WifiTransferWarning.TransferCallback() {
                                    @Override
                                    public void forceTransfer(boolean force) {
                                        UploadTaskHelper.uploadItemsWithListener(dirItem, dirPath, localPaths,
                                                !VelneliaApplication.getInstance().isVip(), force, uploadListener);
                                    }
                                });
                    } else {
                        final String itemPath = localPaths.get(0);
                        new WifiTransferWarning(getApp()).showWarning(getSupportFragmentManager(), (ok) -> {
                            uploadToDir(dirItem, dirPath, itemPath, thisFilePath, ok);
                        });
                    }
                }
                break;
            }
            case 2: {
                // single file info
                OpenInUtils.SizedItemInfo info = (OpenInUtils.SizedItemInfo) openInParams;
                showLoadingDialog(false, "");
                // A single file uses getName as the share key, getValue as the item name and
                // getExtra as the extra data.
                saveFileToVelnelia(info.getName(), info.getValue(), info.getExtra(), destDir);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each file's final status posts its own message: 5 posts arg1 1002, 6 posts arg1 1003, and
     * every other status is ignored.
     */
    public UploadEvents.UploadListener2 uploadListener = new UploadEvents.UploadListener2() {

        @Override
        public void onUploadJobAdded(String taskId, long seq, ProgressStatistics.ProgressInfo item) {
            if (item == null) {
                return;
            }
            LogUtils.logInfo("HandleOpenInActivity", "onUploadJobAdded, filePath:" + item.localPath);
        }

        @Override
        public void onUploadStatusChanged(String taskId, long seq, ProgressStatistics.ProgressInfo item, boolean addJobResult) {
            if (item == null) {
                return;
            }
            int state = item.status;
            switch (state) {
                case 5:
                    // upload succeeded
                    sendMessage(1001, 1002, 0);
                    // After a successful upload, the local source file is deleted.
                    CursorUtils.deleteFile(new File(item.localPath), true);
                    break;
                case 6:
                    // upload failed
                    sendMessage(1001, 1003, 0);
                    break;
                default:
                    break;
            }
        }
    };

    private void uploadToDir(final ListItems.DirItem destDir, final String dirPath, final String localPath,
                             final String thisFilePath, boolean wifiOnly) {
        // The negated VIP flag and the wifiOnly value from the warning are passed to the upload
        // helper.
        UploadTaskHelper.uploadFileInDir(destDir, dirPath, localPath, thisFilePath, !VelneliaApplication.getInstance()
                .isVip(), wifiOnly, uploadListener);
    }

    public final void saveFileToVelnelia(String shareKey, String itemName, String extra, NotePathBuilder destDir) {
        final String pPDirKey, pDirKey;

        // The save request addresses the destination by its parent key and its own cloud key.
        pPDirKey = destDir.getNote().getParentKey();
        pDirKey = destDir.getNote().getCloudKey();

        LogUtils.logDebug("HandleOpenInActivity",
                "[OpenIn] save file to velnelia, shareKey:" + shareKey + " itemName:" + itemName + " pPDirKey:" + pPDirKey
                        + " pDirKey:" + pDirKey + " pDirPath:" + destDir.buildPath());
        // Any empty key ends the save with a saving_failed bubble and dismisses the dialog that
        // saveToDir opened.
        if (TextUtils.isEmpty(shareKey) || TextUtils.isEmpty(pPDirKey) || TextUtils.isEmpty(pDirKey)) {
            LogUtils.logError("HandleOpenInActivity", "shareKey or pPDirKey or pDirKey is empty");
            showBubble(R.string.saving_failed);
            dismissLoadingDialog();
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            showBubble(R.string.tips_network_unavailable);
            dismissLoadingDialog();
            return;
        }

        // The callback's reportFinish comes from isFromPlayVideo, so only saves started from video
        // playback report the finish stage.
        FileSystemServiceHelper.savePartWebShare(shareKey, extra, pPDirKey, pDirKey, true,
                new ShareSaveCallback(this, shareKey, isFromPlayVideo));

    }
}
