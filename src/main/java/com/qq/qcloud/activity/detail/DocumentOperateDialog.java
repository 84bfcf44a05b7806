/*
 * Hosts the operation menu for one CommonItem passed in the launching intent. It finishes itself
 * once any operation succeeds, is cancelled, the menu is dismissed or the app goes to the
 * background. onCreate reads the item and registers for app status changes, and onAttachedToWindow
 * opens an ItemMenuDialog with this activity as listener. A change of common items opens a
 * FileOperateDialogFragment for the first item. Success callbacks show a bubble, copy the change
 * onto the item and onto TbsHelper.pendingCloudItem when present, then finish.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.helper.TbsHelper;
import com.qq.qcloud.utils.AppStatusDetector;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;

import app.recent.listener.CommonItemListener;
import app.menu2.ItemMenuDialog;
import operation.OperationDialog;
import params.IntentParams;
import app.provider.UserActivityTracker;

import java.util.List;

/**
 * 文档操作界面
 */
public class DocumentOperateDialog extends BaseFragmentActivity implements CommonItemListener, DetailActionCallback, OperationDialog.OperationListener, AppStatusDetector.ImmediateStatusListener {

    /**
     * The item travels as an intent extra under meta.item, the same key onCreate reads back.
     */
    public static void launch(Activity context, ListItems.CommonItem item) {
        Intent intent = new Intent(context, DocumentOperateDialog.class);
        intent.putExtra("meta.item", item);
        context.startActivity(intent);
    }

    @Override
    public void onImmediateBackground() {
        LogUtils.logInfo(TAG, "onAppBackImmediately");
        // Closes the menu as soon as the app leaves the foreground; the foreground callback only
        // logs.
        finish();
    }

    @Override
    public void onImmediateForeground() {
        LogUtils.logInfo(TAG, "onAppFrontImmediately");
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void deleteFileSuc(final ListItems.CommonItem commonItem) {
        showBubbleSucc(R.string.batch_delete_success);
        finish();
    }

    @Override
    public ListItems.CommonItem getItem() {
        return item;
    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem commonItem) {
        showBubbleSucc(R.string.secret_move_file_in_succ);
        finish();
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem pathItem) {
        showBubbleSucc(R.string.batch_move_success);
        // The new parent key is taken from pathItem and mirrored onto the pending cloud item, so
        // both copies agree.
        item.setParentKey(pathItem.getParentKey());

        CommonItem pendingCloudItem = TbsHelper.pendingCloudItem;
        if (pendingCloudItem != null) {
            pendingCloudItem.setParentKey(pathItem.getParentKey());
        }
        finish();
    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem commonItem) {
        showBubbleSucc(R.string.secret_move_file_out_succ);
        finish();
    }

    @Override
    public void notifyDataChange() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.logDebug(TAG, "OperateDialog -- show");
        // A new ItemMenuDialog is created on every attach, and setListener is called only after
        // show.
        dialog = new ItemMenuDialog(this, this, item);
        dialog.show();
        dialog.setListener((OperationDialog.OperationListener) this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android 8.0 且 targetSdk >= 28 时不锁定屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.document_dialog, false);
        item = (ListItems.CommonItem) new IntentParams(getIntent()).getExtra("meta.item");
        // A missing item shows a failure bubble and finishes without registering the status
        // listener; onDestroy tolerates this by checking observer for null.
        if (item == null) {
            showBubbleFail(R.string.operate_data_is_empty);
            finish();
        } else {
            observer = VelneliaApplication.getInstance().getNetworkTasks();
            observer.addImmediateStatusListener(this);
        }
    }


    @Override
    public void onOperationDialogDismiss() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
        }

        if (detailFragment != null) {
            detailFragment.dismissAllowingStateLoss();
        }
        if (observer != null) {
            observer.removeImmediateStatusListener(this);
        }
        LogUtils.logDebug(TAG, "Document Operation Dialog Destroy");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Releasing the back key dismisses the menu dialog before the default key handling
                // runs.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void rename(String new_filename) {
        showBubbleSucc(R.string.item_rename_success);
        item.setName(new_filename);
        CommonItem pendingCloudItem = TbsHelper.pendingCloudItem;
        if (pendingCloudItem != null) {
            pendingCloudItem.setName(new_filename);
        }

        finish();
    }

    @Override
    public void startMarkFavorite(boolean bMarkFavorate) {
        if (bMarkFavorate) {
            showBubbleSucc(R.string.add_favorite_succeed);
        } else {
            showBubbleSucc(R.string.remove_favorite_succeed);
        }
        // The flag is set from the callback argument rather than toggled, so a repeated callback
        // leaves the same value.
        item.favorite = bMarkFavorate;
        CommonItem pendingCloudItem = TbsHelper.pendingCloudItem;
        if (pendingCloudItem != null) {
            pendingCloudItem.favorite = bMarkFavorate;
        }
        finish();
    }

    @Override
    public void onCommonItemsChanged(List<CommonItem> commonItemList, int dataState) {
        // An empty list only shows a bubble and leaves any existing fragment in place.
        if (CollectionUtils.isEmpty(commonItemList)) {
            showBubble(R.string.operate_data_is_empty);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        detailFragment = (FileOperateDialogFragment) fragmentManager.findFragmentByTag("tag_detail_operation");
        if (detailFragment != null) {
            // The old fragment's listener is cleared before removal so it cannot call back into
            // this activity. commitAllowingStateLoss lets the removal go through even after state
            // has been saved.
            detailFragment.setOperationListener(null);
            fragmentManager.beginTransaction().remove(detailFragment).commitAllowingStateLoss();
        }
        // Only the first item of the list is shown.
        detailFragment = FileOperateDialogFragment.newInstance(commonItemList.get(0), dataState);
        detailFragment.setOperationListener(this);

        detailFragment.show(fragmentManager, "tag_detail_operation");
    }


    private static final String TAG = "DocumentOperateDialog";

    /**
     * Both the menu dialog and the detail fragment are kept so onDestroy can dismiss whichever
     * exists.
     */
    public ItemMenuDialog dialog;
    public FileOperateDialogFragment detailFragment;
    public ListItems.CommonItem item;

    /**
     * Set only when onCreate found an item, and used to unregister this activity in onDestroy.
     */
    public AppStatusDetector observer;

}
