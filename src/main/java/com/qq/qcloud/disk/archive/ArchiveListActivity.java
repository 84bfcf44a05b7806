/*
 * Shows the folders and files inside one cloud archive and lets the user browse, download and open
 * them. The launching intent's extras (archive id, name, md5, parent dir key) fix which archive is
 * shown, and currentPath tracks the folder being browsed, starting at "/". Clicks move into a
 * folder, load an unloaded folder's listing through ArchiveTaskManager, or download a file to its
 * local path before opening it. Background work and listeners report back through handler
 * messages, which onMessageReceived turns into list refreshes, network-status updates and
 * download-dialog text.
 */
package com.qq.qcloud.disk.archive;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.LocalFile.FileViewer;
import com.qq.qcloud.config.AppPackageNames;
import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.ps.core.PushObserver;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.AlertDialogBuilder;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

import org.slf4j.LoggerFactory;

/**
 * 云端档案列表
 */
public class ArchiveListActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Message codes handled by onMessageReceived; MSG_NETSTATE_CHANGED is also the code registered
     * with ConnectivityMonitor in onResume.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_NETSTATE_CHANGED = 4;
    private static final int MSG_POWER_CONNECT_CHANGED = 5;
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGED = 6;
    private static final int MSG_DOWNLOAD_END = 7;

    /**
     * Dialog ids passed to showDialog and built in onCreateDialog.
     */
    private static final int DLG_MOVE_UPLODING = 1;
    private static final int DLG_DOWNLOAD = 2;

    private ArchiveListAdapter listAdapter;
    DownloadTask downloadTask;

    /**
     * These four values are copied from the intent extras in onCreate and reused for every
     * folder-listing task started from onItemClick.
     */
    String fileName; // 云端文件名
    String fileId; // 云端文件的CloudFile ID
    String fileMd5; // 云端文件的md5
    /**
     * A java.io.File-style path inside the archive; "/" is the archive root, and navigateUp leaves
     * the activity once the path has no parent.
     */
    String currentPath = "/"; // 当前目录相对于CloudFile根的路径
    String pdirKey;

    Handler handler = getHandler();
    /**
     * Last network state seen, used to skip repeated notifications of the same state.
     */
    private int lastEventArg = 0;
    /**
     * The item from the latest click; download progress text divides by its size.
     */
    private ArchiveItem selectedItem;
    private AppContext appInstance;
    private LoadingDialog progressDialog;
    private PushObserver pushListener = new PushEventListener(this);

    private TextView dirNameText;
    private TextView networkInfoText;
    private TextView footText;

    String patchVersion;

    @Override
    public final void onMessageReceived(Message msg) {
        // Every UI update from this screen's tasks and listeners arrives here through the handler.
        switch (msg.what) {
            case MSG_REFRESH_LIST:
                listAdapter.setPath(currentPath);
                updateDirName();
                updateFootCount();
                break;
            case MSG_NETSTATE_CHANGED:
                int state = msg.arg1;
                // A repeated state is dropped unless it is 1, which always refreshes the label.
                if (state != 1 && state == lastEventArg) {
                    break;
                }
                lastEventArg = state;
                updateNetworkInfo();
                break;
            case MSG_POWER_CONNECT_CHANGED:
                updateNetworkInfo();
                break;
            case MSG_DOWNLOAD_PROGRESS_CHANGED:
                if (progressDialog != null && progressDialog.isShowing()) {
                    int progress = msg.arg1;
                    // Example: 512 bytes received of a 2048-byte item gives 512 / 2048 * 100 = 25,
                    // shown as "25%" because the format allows no fraction digits.
                    float percent = ((float) progress) / ((float) selectedItem.getSize()) * 100;

                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(0);

                    String prefix = getString(R.string.file_openning_text);
                    progressDialog.setMessage(prefix + nf.format(percent) + "% \n (" + SizeFormatter.formatSize(progress) + "/"
                            + SizeFormatter.formatSize(selectedItem.getSize()) + ")");
                }
                break;

            case MSG_DOWNLOAD_END:
                // The dialog may already be gone, for example after the user cancelled it, so it
                // is dismissed only while showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive_list);

        ListView list = (ListView) findViewById(R.id.list_remote_file);
        dirNameText = (TextView) findViewById(R.id.dir_name_text);
        networkInfoText = (TextView) findViewById(R.id.network_info);

        // The count footer is added before the empty spacer. Both footers sit at positions at or
        // beyond the adapter count, so onItemClick ignores taps on them.
        View foot = LayoutInflater.from(this).inflate(R.layout.act_list_foot, null);
        footText = (TextView) foot.findViewById(R.id.act_list_foot_text);
        list.addFooterView(foot, null, true);

        // 添加一个无界面、不可选中的空footer
        View space = new View(this);
        space.setLayoutParams(new AbsListView.LayoutParams(0, 0));
        list.addFooterView(space, null, false);

        list.setEmptyView(findViewById(R.id.list_empty_holder));

        Intent intent = getIntent();
        // getExtras returns null when the intent has no extras, so the launcher must supply them;
        // ArchiveSyncActivity.onSync passes exactly these four keys.
        Bundle args = intent.getExtras();
        fileId = args.getString("FILE_ID");
        fileName = args.getString("FILE_NAME");
        fileMd5 = args.getString("FILE_MD5");
        pdirKey = args.getString("FILE_PDIRKEY");

        appInstance = AppContext.getInstance();
        listAdapter = new ArchiveListAdapter(this, fileId, fileMd5);
        listAdapter.setPath(currentPath);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

        // 获取客户端版本号的patch部分

        String verName = null;
        try {
            // The version name is read only to extract its patch part below.
            verName = appInstance.getAppContext().getPackageManager().getPackageInfo(appInstance.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger("ArchiveListActivity").warn(Log.getStackTraceString(e));
            return;
        }

        // Example: "2.5.13" splits into three parts and patchVersion becomes "13". Any other shape
        // leaves patchVersion null. These early returns also skip attaching the back button
        // listener on the last line.
        String[] veritems = verName.split("\\.");
        if (veritems.length != 3) {
            // 版本无法识别
            return;
        }
        patchVersion = veritems[2];

        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The labels and counts are refreshed on every start, since the network state may have
        // changed while the screen was hidden.
        updateDirName();
        updateNetworkInfo();
        updateFootCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause, so handler messages and push
        // events arrive only while the activity is in the foreground.
        ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(appInstance);
        connectivityMonitor.register(handler, MSG_NETSTATE_CHANGED);
        com.qq.qcloud.push.PushManager.getInstance(appInstance).addListener(pushListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityMonitor.getInstance(appInstance).unregister(handler);
        com.qq.qcloud.push.PushManager.getInstance(appInstance).removeListener(pushListener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean ret = true;

        // Positions past the adapter count belong to the footers and fall through without action.
        if (position >= 0 && position < listAdapter.getCount()) {
            selectedItem = listAdapter.getArchiveItem(position);
            // Type 0 is treated as a file; anything else is a folder.
            if (selectedItem.getType() == 0) {
                // 打开文件
                ArchiveUtil.getInstance();
                String dst = ArchiveUtil.getLocalPath(selectedItem);
                File dstFile = new File(dst);
                ret = true;
                // 文件是否存在，且大小是否和实际文件一致
                boolean isdwfj = (dstFile.exists() && (dstFile.length() == selectedItem.getSize()));
                if (!isdwfj) {
                    // 判断网络条件
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        // 提示网络不可用
                        new ToastBuilder(this).setMessageRes(R.string.network_unavailable).show(0);
                        return;
                    }

                    // 网络受限时的提示逻辑
                    if (appInstance.isNetLimited()) {
                        String netStateMsg = getString(R.string.offline_net_limit);
                        new ToastBuilder(this).setMessage(netStateMsg).show(0);
                        return;
                    }

                    // The parent folder is created first, then any stale partial file is deleted
                    // or an empty file is created. ret stays true only if every step that ran
                    // succeeded.
                    File parentDir = dstFile.getParentFile();
                    if (!parentDir.exists()) {
                        ret = dstFile.getParentFile().mkdirs();
                    }

                    if (dstFile.exists()) {
                        ret &= dstFile.delete();
                    } else {
                        try {
                            ret &= dstFile.createNewFile();
                        } catch (IOException e) {
                            LoggerFactory.getLogger("ArchiveListActivity").warn(Log.getStackTraceString(e));
                        }
                    }

                    if (ret) {
                        downloadTask = new DownloadTask(this, selectedItem, dstFile);
                        // The dialog is shown before the task starts, so progressDialog exists
                        // when the first progress message arrives.
                        showDialog(DLG_DOWNLOAD);
                        downloadTask.start();
                    } else {
                        String errMsg = getString(R.string.offline_failed);
                        new ToastBuilder(this).setMessage(errMsg).show(0);
                    }
                } else {
                    openFile(ArchiveUtil.getLocalPath(selectedItem));
                }

            } else if (selectedItem.isChildrenLoaded()) {
                // 进入下一级目录
                File curFile = new File(currentPath);
                File dstFile = new File(curFile, selectedItem.getName());
                currentPath = dstFile.getAbsolutePath();
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            } else {
                // 加载该目录的列表
                if (!NetworkUtil.isNetworkAvailable(appInstance.getContext())) {
                    String errMsg = getString(R.string.network_unavailable);
                    new ToastBuilder(this).setMessage(errMsg).show(0);
                    return;
                }

                // The loading dialog stays up while the listing task runs; ArchiveCallback gets
                // the target folder path so the result can be tied to it.
                showDialog(DLG_MOVE_UPLODING);
                ArchiveTaskManager taskManager = ArchiveTaskManager.getInstance(this);
                CancelPhotoListener taskItem = new CancelPhotoListener(appInstance);
                taskItem.setFileId(fileId);
                taskItem.setFileMd5(fileMd5);
                taskItem.setFileName(fileName);
                taskItem.setPdirKey(pdirKey);
                File curFile = new File(currentPath);
                File dstFile = new File(curFile, selectedItem.getName());
                taskItem.setPath(dstFile.getAbsolutePath());
                taskItem.execute(taskManager, new ArchiveCallback(this, dstFile.getAbsolutePath()));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so holding the key does not climb several
        // levels. The event is always consumed, so back walks up folders before it closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return navigateUp();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DLG_MOVE_UPLODING:
                String content = getString(R.string.loading_list_dir);
                LoadingDialogBuilder builder = new LoadingDialogBuilder(this);
                return builder.setMessage(content).create();
            case DLG_DOWNLOAD:
                LoadingDialogBuilder progressDialogBuilder = new LoadingDialogBuilder(this);
                progressDialogBuilder.setCancelListener(new DialogCancelListener(this));
                // The download dialog is kept in a field because onMessageReceived and
                // onPrepareDialog update its text directly.
                progressDialog = progressDialogBuilder.setMessage(getString(R.string.loading_list_dir)).create();
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DLG_DOWNLOAD:
                // showDialog reuses a dialog created earlier, so the text left over from the last
                // download is reset here each time.
                progressDialog.setMessage(getString(R.string.loading_list_dir));
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Example: "/docs" has parent "/", which refreshes the list, while "/" has parent null, which
     * finishes the activity. It always returns true, so the key event counts as handled.
     */
    final boolean navigateUp() {
        currentPath = new File(currentPath).getParent();
        if (currentPath == null) {
            finish();
        } else {
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
        return true;
    }

    private void updateDirName() {
        String name = new File(currentPath).getName();
        // At the root, File.getName returns an empty string, so the archive's own name is shown
        // instead.
        if (name.equals("")) {
            name = fileName;
        }
        dirNameText.setText(name);
    }

    private void updateNetworkInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(" ").append(getNetworkStateText());
        networkInfoText.setText(builder.toString());
        networkInfoText.setCompoundDrawablesWithIntrinsicBounds(getNetworkStateIcon(), 0, 0, 0);
    }

    private void updateFootCount() {
        int dirCount = listAdapter.getDirCount();
        // Directories are counted separately and the rest of the adapter count is taken as files.
        // Example: 8 items with 3 folders show the combined text for 3 folders and 5 files; 0
        // items hide the footer.
        int fileCount = listAdapter.getCount() - dirCount;

        if (fileCount > 0 && dirCount > 0) {
            footText.setText(getString(R.string.file_dir_count_text, dirCount, fileCount));
            footText.setVisibility(View.VISIBLE);
        } else if (fileCount > 0) {
            footText.setText(getString(R.string.file_count_text, fileCount));
            footText.setVisibility(View.VISIBLE);
        } else if (dirCount > 0) {
            footText.setText(getString(R.string.dir_count_text, dirCount));
            footText.setVisibility(View.VISIBLE);
        } else {
            footText.setVisibility(View.GONE);
        }
    }

    public final void openFile(String path) {
        // A null intent means no viewer is known for this file type, which is reported as
        // unsupported.
        Intent intent = FileViewer.genIntentByFileType(this, path);
        if (intent != null) {
            try {
                startActivity(intent);
                if (this instanceof BaseActivity) {
                    setLockPending(true);
                }
            } catch (ActivityNotFoundException e) {
                showOpenFailDialog(path, getString(R.string.open_file_activity_not_found));
            } catch (Exception e) {
                getString(R.string.open_file_activity_not_found);
                LoggerFactory.getLogger("ArchiveListActivity").warn(Log.getStackTraceString(e));
            }
        } else {
            String fileName = appInstance.getAppContext().getString(R.string.open_file_not_support);
            showOpenFailDialog(path, fileName);
        }
    }

    private void showOpenFailDialog(String path, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(fileName);
        String ext = FileViewer.getFileExt(path);

        MimeTypeHelper.getInstance();
        // Music and video files get an extra line naming a suggested player package, appended
        // after the failure message.
        if (MimeTypeHelper.isMusic(ext))

        {
            sb.append(getString(R.string.recommend_qqmusic_text, AppPackageNames.QQ_MUSIC_PACKAGE));
        } else if (MimeTypeHelper.isVideo(ext)) {
            sb.append(getString(R.string.reconnend_qqmediaplayer_text, AppPackageNames.QQ_MEDIA_PLAYER_PACKAGE));
        }

        AlertDialogBuilder adb = new AlertDialogBuilder(this);
        adb.setMessage(sb.toString());
        adb.setTitle(getString(R.string.tip_dialog_title));
        adb.setCancelable(true);
        adb.setPositiveButton(getString(R.string.ok), new DialogOkListener(this));
        // The dialog is shown through a runnable posted to the handler rather than built and shown
        // inline.
        ShowDialogRunnable showDialogRun = new ShowDialogRunnable(this, adb);
        handler.post(showDialogRun);
    }
}
