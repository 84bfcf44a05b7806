/*
 * Previews a local document in the TBS file reader and routes the reader's header menu to this
 * app's file operations. start passes the item and path in the intent; onCreate reads them and
 * opens the file through loadFileWithTbs. When the open code is neither 1 nor 2, it hands the item
 * to ViewDetailActivity and finishes. Menu taps return as new intents that open ItemMenuDialog or
 * the office editor. Move, delete, rename and favorite results arrive through the listener
 * interfaces and are copied into TbsHelper.pendingCloudItem, the item given to the reader's menu.
 * FileReaderCallback finishes the activity when the reader closes.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.TbsHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import eventbus.EventBus;
import app.recent.listener.CommonItemListener;
import app.localized.LocalizedHelper;
import app.menu2.ItemMenuDialog;
import app.thirdparty.OfficeFileOpener;
import app.provider.UserActivityTracker;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class TbsPreviewActivity extends BaseFragmentActivity implements CommonItemListener,
        DetailActionCallback {
    public ListItems.CommonItem item;
    public String localPath;

    /**
     * Replaced on each operation other than id 8; the old one is detached before removal.
     */
    public FileOperateDialogFragment operationFragment;

    public ItemMenuDialog operationDialog;

    /**
     * Set while the menu dialog is opened and cleared by message 11 250 ms later, so repeated menu
     * intents in that window are ignored.
     */
    public boolean dialogShowing;

    /**
     * Opens the preview with no transition animation.
     */
    public static void start(Activity activity, ListItems.CommonItem data, String filePath) {
        Intent intent = new Intent(activity, TbsPreviewActivity.class);
        intent.putExtra("meta.item", data);
        intent.putExtra("local_path", filePath);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced unless the build is API 26 and DeviceUtils2 reports level P or
        // higher.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getSdkLevel() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        item = getIntent().getParcelableExtra("meta.item");
        localPath = getIntent().getStringExtra("local_path");
        // Without an item there is nothing to preview, so the activity ends before opening the
        // file or registering for events.
        if (item == null) {
            finish();
            return;
        }
        loadFileWithTbs(localPath);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        QbSdk.closeFileReader(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that TbsHelper recognizes as reader-menu intents are handled. "More" opens
        // the operations dialog, and "edit" opens the item in the office editor after a network
        // check.
        if (TbsHelper.isTbsMenuIntent(intent)) {
            if (TbsHelper.isMoreMenuClick(intent)) {
                showOperationDialog();
            } else if (TbsHelper.isEditMenuClick(intent)) {
                ReportDispatcher.reportById(35011);
                // A false result from the network check stops the edit before the editor is
                // opened.
                if (!checkAndShowNetworkStatus(true)) {
                    return;
                }
                OfficeFileOpener.openForEdit(this, getUin(), item.getName(), item.getCloudKey(), item.getParentKey());
            }
        }
    }

    /**
     * Closes any reader this activity has open. It then builds the header-menu parameters only for
     * reader versions at or above the bound, and records the item in TbsHelper.pendingCloudItem so
     * later operations here can update it.
     */
    public int openWithTbs(Activity context, ListItems.CommonItem item, String path, ValueCallback<String> callback) {
        QbSdk.closeFileReader(context);
        LogUtils.logDebug("LocalDocumentPreviewActivity", "loadFileWithTbs  filePath = " + path);

        HashMap<String, String> params = new HashMap<String, String>();

        int ret = 3;
        String miniVersion = QbSdk.getMiniQBVersion(context.getApplication());
        if (!TextUtils.isEmpty(miniVersion)) {
            boolean isSuportAddNewMenuInHeader = Integer.parseInt(miniVersion.replace(".", "")) >= 140000;
            if (isSuportAddNewMenuInHeader) {
                LogUtils.logDebug("LocalDocumentPreviewActivity", "mini vc > 140000");
                params.put("local", "true");
                params.put("style", "0");
                params.put("menuData", TbsHelper.buildTbsMenuJson(item));
                TbsHelper.pendingCloudItem = item;
            }
        }

        return ret;
    }

    /**
     * Shows a loading dialog around the open call. Codes 2 and 1 keep this activity as the
     * reader's host; any other code passes the item, in a one-item list, to ViewDetailActivity and
     * finishes.
     */
    public final void loadFileWithTbs(String filePath) {
        showLoadingDialog(getString(R.string.loading_data));

        ValueCallback<String> callback = new FileReaderCallback(this);
        LogUtils.logDebug("LocalDocumentPreviewActivity", "loadFileWithTbs  ---  local file path = " + filePath
                + "  file name = " + (item == null ? "null" : item.getName()));

        int code = openWithTbs(this, item, filePath, callback);
        dismissLoadingDialog();
        if (code == 2) {
            LogUtils.logDebug("LocalDocumentPreviewActivity", "open file with tbs mini");
        } else if (code == 1) {
            LogUtils.logDebug("LocalDocumentPreviewActivity", "open file with qqbrowser");
        } else {
            LogUtils.logDebug("LocalDocumentPreviewActivity", "open file with error");
            //打开失败, 重建一个兼容模式的详情页打开
            ArrayList<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
            items.add(item);
            ViewDetailActivity.startActivityAgain(this, item, items);
            finish();
            return;
        }
        // After a successful open, the activity's own window content is made fully transparent.
        getWindow().getDecorView().setAlpha(0);
    }

    @Override
    public void handleMsg(Message msg) {
        // Message 11 is the delayed reset posted by showOperationDialog.
        if (msg.what == 11) {
            dialogShowing = false;
        }
        super.handleMsg(msg);
    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem fileItem) {
        showBubbleSucc(R.string.secret_move_file_in_succ);
        finish();
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem fileItem) {
        showBubbleSucc(R.string.batch_move_success);
        //只修改路径
        item.setParentKey(fileItem.getParentKey());
        // TbsHelper.pendingCloudItem is updated too, keeping the copy handed to the reader menu in
        // step with item.
        ListItems.CommonItem pendingItem = TbsHelper.pendingCloudItem;
        if (pendingItem != null) {
            pendingItem.setParentKey(fileItem.getParentKey());
        }
        finish();
    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem fileItem) {
        showBubbleSucc(R.string.secret_move_file_out_succ);
        finish();
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem item) {
        showBubbleSucc(R.string.batch_delete_success);
        finish();
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void rename(String newName) {
        showBubbleSucc(R.string.item_rename_success);
        item.setName(newName);
        ListItems.CommonItem pendingItem = TbsHelper.pendingCloudItem;
        if (pendingItem != null) {
            pendingItem.setName(newName);
        }
    }

    /**
     * Shows a bubble and stops when there is no item. Id 8 opens the info screen for result 2003;
     * every other id shows a new FileOperateDialogFragment bound to this activity.
     */
    @Override
    public void onCommonItemsChanged(List<ListItems.CommonItem> items, int id) {
        if (item == null) {
            showBubble(R.string.operate_data_is_empty);
            return;
        }

        if (id == 8) {
            ViewInfoActivity.startForResult(this, item, 2003);
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            operationFragment = (FileOperateDialogFragment) fragmentManager
                    .findFragmentByTag("tag_detail_operation");
            // The previous fragment's listener is cleared before removal, so it can no longer call
            // back into this activity. commitAllowingStateLoss avoids the exception a plain commit
            // throws after state is saved.
            if (operationFragment != null) {
                operationFragment.setOperationListener(null);
                fragmentManager.beginTransaction().remove(operationFragment).commitAllowingStateLoss();
            }
            operationFragment = FileOperateDialogFragment.newInstance(item, id);
            operationFragment.setOperationListener(this);
            operationFragment.show(fragmentManager, "tag_detail_operation");
        }

    }

    @Override
    public void startMarkFavorite(boolean addMark) {
        if (addMark) {
            showBubbleSucc(R.string.add_favorite_succeed);
        } else {
            showBubbleSucc(R.string.remove_favorite_succeed);
        }
        item.favorite = addMark;
        ListItems.CommonItem pendingItem = TbsHelper.pendingCloudItem;
        if (pendingItem != null) {
            pendingItem.favorite = addMark;
        }
    }

    @Override
    public void onOperationDialogDismiss() {

    }

    @Override
    public ListItems.CommonItem getItem() {
        return item;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    public static class FileReaderCallback implements ValueCallback<String> {

        /**
         * Held weakly, so a late reader callback does not keep a finished activity alive.
         */
        public WeakReference<BaseFragmentActivity> activityRef;

        public FileReaderCallback(TbsPreviewActivity activity) {
            activityRef = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onReceiveValue(String result) {
            LogUtils.logDebug("LocalDocumentPreviewActivity", "onReceiveValue result = " + result);
            String closeResult = "TbsReaderDialogClosed";
            String closeResult2 = "fileReaderClosed";
            String filePathError = "filepath error";

            BaseFragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Either close notice ends the activity, and a path error shows a bubble first; any
            // other result is only logged.
            if (result.equals(closeResult) || result.equals(closeResult2)) {
                activity.finish();
            } else if (result.equals(filePathError)) {
                //文件找不到
                activity.showBubble(R.string.document_open_failed);
                activity.finish();
            }
        }
    }

    /**
     * Repeat calls within 250 ms return early. Otherwise any open dialog is dismissed and a new
     * one is built, laid out without limits when the window is fullscreen.
     */
    public void showOperationDialog() {
        if (this.dialogShowing) {
            return;
        }
        this.dialogShowing = true;
        getHandler().sendEmptyMessageDelayed(11, 250L);

        if (operationDialog != null) {
            operationDialog.dismiss();
        }
        boolean isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
        operationDialog = new ItemMenuDialog(this, this, item);
        operationDialog.setLayoutNoLimits(isFullScreen);
        operationDialog.show();

    }

    /**
     * Keeps item's localized flag in step with changes posted for the same cloud key; events for
     * other files are ignored.
     */
    @Subscribe(EventMode.MAIN)
    private void handleLocalizedUpdateEvent(LocalizedHelper.LocalizedChangeEvent event) {
        if (event == null) {
            return;
        }
        if (item != null && TextUtils.equals(item.getCloudKey(), event.fileId)) {
            item.setLocalized(event.add);
        }
    }

}
