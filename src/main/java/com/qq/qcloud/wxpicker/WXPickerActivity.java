/*
 * When the user confirms, the selected ids from the current tab are resolved into items. A single
 * file item goes through a per-type dispatch, and any other selection is shared as one batch. Each
 * share path checks the network, reads the Bundle stored under event tracker key 5 and hands three
 * creators plus that bundle to ShareBundleSender. The share callbacks drive a loading dialog with
 * id 10000, whose click cancels all registered tasks, and a bubble for success or error; onDestroy
 * drops key 5 and cancels leftover tasks.
 */
package com.qq.qcloud.wxpicker;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ItemHost;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.DownloadShareCreator;
import com.qq.qcloud.share.creator.EmptyShareCreator;
import com.qq.qcloud.share.creator.ImageBytesShareCreator;
import com.qq.qcloud.share.creator.ImageShareTask;
import com.qq.qcloud.share.creator.TextShareTask;
import com.qq.qcloud.share.creator.VelneliaShareLinkCreator;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

import app.provider.UserActivityTracker;

import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;

import share.ShareEntryUtils;
import share.TaskRegistry;

import app.share5.PickerCallback;

/**
 * Lets the user pick Velnelia files or notes and shares them back to WeChat, using the share bundle
 * stored under event tracker slot 5.
 */
public class WXPickerActivity extends WXPickerFrameWorkActivity implements ItemHost, PickerCallback {
    /**
     * Items resolved from the last confirmed selection; getItem reads index 0, so the share
     * methods assume this list is non-empty.
     */
    public List<ListItems.CommonItem> items = new ArrayList<>();

    /**
     * Null or empty ids return early and leave the previous items untouched; otherwise the list is
     * rebuilt in id order, one lookup per id.
     */
    public void loadSelectedItems(List<Long> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        items.clear();
        for (int i = 0; i < ids.size(); i++) {
            items.add(MetaItemQuery.getItemById(ids.get(i)));
        }
        // A single-file selection goes through dispatchPickAction; anything else is shared in one
        // batch.
        if (ListItemUtils.isSingleFileItem(items)) {
            dispatchPickAction();
        } else {
            shareItemsBatch();
        }
    }

    @Override
    public void onShareLoading(int token, int taskStep, String hintText) {
        // Dialog id 10000 matches the case in onDialogClick, so a click on this dialog cancels the
        // share tasks.
        showLoadingDialog(getString(R.string.data_loading), 10000);
    }

    @Override
    public void onShareLoadingProgress(int token, int taskStep, long progress) {
    }

    @Override
    public void onShareInfo(int token, String text) {
    }

    @Override
    public void onFinishLoading(int token, int taskStep) {
        dismissLoadingDialog();
    }

    @Override
    public void onShareFinish(int token) {
        finishPicking();
    }

    @Override
    public void onShareSuccess(int token, String toUin) {
        showBubbleSucc(toUin);
    }

    @Override
    public void onShareError(int token, ShareException se, int errorCode, String errorMsg, boolean isNetErr) {
        // Error -17 shows the given message or a download-failure fallback; 114200 shows the
        // message or a not-exist fallback and refreshes the first item's directory entry; any
        // other code gets a generic link-failure bubble.
        if (errorCode == -17) {
            if (TextUtils.isEmpty(errorMsg)) {
                showBubble(R.string.view_download_file_fail);
            } else {
                showBubble(errorMsg);
            }
        } else if (errorCode == 114200) {
            showBubble(TextUtils.isEmpty(errorMsg) ? getString(R.string.operation_get_share_link_fail_not_exist) : errorMsg);
            ActivityHelper.refreshDirItem(items.get(0));
        } else {
            showBubble(R.string.operation_get_share_link_fail);
        }
    }

    @Override
    public void notifyDataChange() {
    }

    @Override
    public ListItems.CommonItem getItem() {
        return items.get(0);
    }

    public final void finishPicking() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, R.anim.push_down);
    }

    /**
     * Types 0, 1, 3, 4, 5, 6 and 9 take the batch path. Type 2 shares by link when the item is a
     * FileItem with a shareUrl, and otherwise by download. Any other type closes the picker
     * without sharing.
     */
    public final void dispatchPickAction() {
        ListItems.CommonItem item = getItem();
        switch (item.type) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                shareItemsBatch();
                break;
            case 2:
                String url = item instanceof ListItems.FileItem ? ((ListItems.FileItem) item).shareUrl : null;
                if (url == null) {
                    shareItemByUin();
                } else {
                    shareItemsByLink(url);
                }
                break;
            default:
                finishPicking();
                break;
        }
    }

    /**
     * Same flow as shareItemsByLink, except that the third creator downloads the item for the
     * current uin instead of sending a text URL.
     */
    public final void shareItemByUin() {
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        Bundle bundle = (Bundle) VelneliaApplication.getInstance().getEventTracker().get(5);
        ShareBundleSender.shareImageWithBundle(
                new EmptyShareCreator(),
                new ImageBytesShareCreator(getItem(), null, false),
                new DownloadShareCreator(getUin(), getItem()),
                bundle,
                new ShareContractHelper(2, this)
        );
    }

    public final void shareItemsByLink(String url) {
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        Bundle bundle = (Bundle) VelneliaApplication.getInstance().getEventTracker().get(5);
        ShareBundleSender.shareImageWithBundle(
                new EmptyShareCreator(),
                new ImageBytesShareCreator(getItem(), null, false),
                new TextShareTask(url),
                bundle,
                new ShareContractHelper(2, this)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        // Removing key 5 here drops the share bundle stored by the entry activity; any share tasks
        // still registered are cancelled after super.onDestroy.
        VelneliaApplication.getInstance().getEventTracker().remove(5);
        super.onDestroy();
        TaskRegistry.cancelAndClear();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle dialogParam) {
        // Only the loading dialog with id 10000 is consumed; every other id returns false.
        boolean result = false;
        switch (dialogId) {
            case 10000:
                TaskRegistry.cancelAndClear();
                LogUtils.logDebug("WXPickerActivity", "onDialogClick:User canceled.");
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onPickOk(View v) {
        super.onPickOk(v);
        // The base hook runs first, then the current tab's selection is loaded and shared.
        loadSelectedItems(getSelectedIds());
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * Shares all selected items as a link built from the whole list, with image bytes of the first
     * item and an image task over every item.
     */
    public final void shareItemsBatch() {
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        Bundle bundle = (Bundle) VelneliaApplication.getInstance().getEventTracker().get(5);
        ShareBundleSender.shareLinkWithBundle(
                new VelneliaShareLinkCreator(items),
                new ImageBytesShareCreator(getItem(), null, false),
                new ImageShareTask(ShareEntryUtils.getContext(), items, null, null, false, 3),
                bundle,
                new ShareContractHelper(2, this)
        );
    }
}
