/*
 * Builds appeal URLs on the jump.velnelia.com page for share keys, shared files and the user's own
 * files, and opens them in WebViewActivity. handleAppealError is the entry point from error
 * handling. It acts only in the foreground, takes the top tracked Activity, and picks a
 * confirmation dialog by error code. Both dialogs use the tag "tag_dialog_appeal", so while one is
 * showing, neither can be shown again. CheckHasAppealResultReceiver shows or hides two views based
 * on a returned boolean.
 */
package com.qq.qcloud.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;
import share.ShareEntryUtils;

public class AppealsHelper {

    public static void openAppealForShareKey(Activity activity, String shareKey) {
        openSharedKeyAppeal(activity, shareKey);
    }

    public static void openAppealForSharedFile(Activity activity, String shareKey, String fileName) {
        openSharedFileAppeal(activity, shareKey, fileName);
    }

    /**
     * 用户自己文件举报
     *
     * @param activity
     */
    public static void openFileDetailAppeal(Activity activity, String fileId) {
        // fileId is inserted into the query as given, without URL encoding.
        String detailUrl = String.format("https://jump.velnelia.com/?from=4030&file_id=%s", fileId);
        WebViewActivity.openUrlWithTitle(activity, activity.getString(R.string.view_detail), detailUrl);
    }

    /**
     * The positive button returns result 1 and the negative button returns 2. The dialog listeners
     * open an appeal only on 1. Button colours come from ShareEntryUtils' context resources.
     */
    public static AlertDialogFragment.Builder buildAppealDialog() {
        return AlertDialogFragment.Builder.create()
                .setMessageGravity(Gravity.CENTER)
                .setNegativeButton(ShareEntryUtils.getString2(R.string.close), 2)
                .setNegativeButtonColor(ShareEntryUtils.getContext().getResources().getColor(R.color.text_color_default_blue))
                .setPositiveButton(ShareEntryUtils.getString2(R.string.appeal), 1)
                .setPositiveButtonColor(ShareEntryUtils.getContext().getResources().getColor(R.color.text_color_default_black));
    }

    /**
     * Any of these three codes makes handleAppealError show the shared-file appeal dialog.
     * isAppealErrorCode delegates here.
     */
    public static boolean isShareAppealErrorCode(int errcode) {
        switch (errcode) {
            case 190049:
            case 190072:
            case 190074:
                return true;
            default:
                return false;
        }
    }

    /**
     * This single code makes handleAppealError consider showAppealShareDialog.
     */
    public static boolean isDirectAppealErrorCode(int errcode) {
        return errcode == 27660;
    }

    public static void openSharedFileAppeal(Activity activity, String shareKey, String fileName) {
        // Only fileName is URL-encoded, using the one-argument URLEncoder.encode with the platform
        // default charset. fileName must not be null.
        String detailUrl = String.format("https://jump.velnelia.com/?from=4031&share_key=%s&filename=%s",
                shareKey, URLEncoder.encode(fileName));
        LogUtils.logVerbose("AppealsHelper", "url: " + detailUrl);
        WebViewActivity.openUrlWithTitle(activity, ShareEntryUtils.getString2(R.string.view_detail), detailUrl);
    }

    public static void openSharedKeyAppeal(Activity activity, String shareKey) {
        String detailUrl = String.format("https://jump.velnelia.com/?from=4030&share_key=%s", shareKey);
        LogUtils.logVerbose("AppealsHelper", "url: " + detailUrl);
        WebViewActivity.openUrlWithTitle(activity, ShareEntryUtils.getString2(R.string.view_detail), detailUrl);
    }

    public static void showSharedFileAppealDialog(final FragmentActivity activity, final String shareKey, final String fileName) {
        // Returns quietly for a null or finishing activity, and if a dialog with the shared tag
        // already exists.
        if (!ActivityHelper.isActivityAlive(activity)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("tag_dialog_appeal") != null) {
            return;
        }
        AlertDialogFragment dialogFragment = buildAppealDialog().setMessage(ShareEntryUtils.getString2(R.string.appeals_tips)).setTitle2(ShareEntryUtils.getString2(R.string.share_action_failed)).build();
        dialogFragment.setDialogClickListener(new OnDialogClickListener() {

            @Override
            public boolean onDialogClick(int result, Bundle bundle) {
                // Result 1 opens the appeal. The cloud config chooses between the share-key-only
                // URL and the one that also carries the file name. Every result dismisses the
                // dialog.
                if (result == 1) {
                    if (VelneliaApplication.getInstance().getCloudConfig().useShareKeyAppeal()) {
                        openAppealForShareKey(activity, shareKey);
                    } else {
                        openAppealForSharedFile(activity, shareKey, fileName);
                    }
                }
                dialogFragment.dismiss();
                return true;
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "tag_dialog_appeal");
    }

    public static void showAppealShareDialog(final FragmentActivity activity, final String shareKey, final String fileName) {
        if (!ActivityHelper.isActivityAlive(activity)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("tag_dialog_appeal") != null) {
            return;
        }
        AlertDialogFragment dialogFragment = buildAppealDialog().setMessage(ShareEntryUtils.getString2(R.string.msg_appeal_share_dialog)).setTitle2(ShareEntryUtils.getString2(R.string.title_appeal_share_dialog)).build();
        dialogFragment.setDialogClickListener(new OnDialogClickListener() {

            @Override
            public boolean onDialogClick(int result, Bundle bundle) {
                if (result == 1) {
                    // Same as openSharedFileAppeal, except that it adds appeal_type=3 and uses the
                    // appeal string as the page title.
                    String url = "https://jump.velnelia.com/?from=4031&share_key=" + shareKey + "&filename=" + URLEncoder.encode(fileName) + "&appeal_type=3";
                    WebViewActivity.openUrlWithTitle(activity, ShareEntryUtils.getString2(R.string.appeal), url);
                }
                dialogFragment.dismiss();
                return true;
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "tag_dialog_appeal");
    }

    /**
     * A null item or dead activity is ignored. The file size is passed on as its decimal string.
     */
    public static void openFileAppeal(ListItems.FileItem fileItem, Activity activity) {
        if (fileItem == null) {
            return;
        }
        if (!ActivityHelper.isActivityAlive(activity)) {
            return;
        }
        openFileAppealByParams(fileItem.getParentKey(), fileItem.getFileId(), fileItem.getName(), fileItem.getSha(), String.valueOf(fileItem.getSize()), activity);
    }

    public static void openAppealForCurrentActivity(String fileId) {
        // Does nothing unless the app is in the foreground and the tracker has a top Activity that
        // has not been collected.
        if (VelneliaApplication.getInstance().getNetworkTasks().isForeground()) {
            Reference<Activity> activityReference = VelneliaApplication.getInstance().getActivityTracker().peek();
            if (activityReference != null) {
                Activity activity = activityReference.get();
                if (activity != null) {
                    openFileDetailAppeal(activity, fileId);
                }
            }
        }
    }

    /**
     * Routes an error to a dialog. For example, 190072 is a share code, so
     * showSharedFileAppealDialog runs. For 27660, showAppealShareDialog runs only when
     * useShareKeyAppeal() is false. Any other code, or a top Activity that is not a
     * FragmentActivity, is only logged.
     */
    public static void handleAppealError(String shareKey, String fileName, int errCode) {
        LogUtils.logInfo("AppealsHelper", "appeal errCode: " + errCode + " shareKey: " + shareKey);
        if (VelneliaApplication.getInstance().getNetworkTasks().isForeground()) {
            Reference<Activity> activityReference = VelneliaApplication.getInstance().getActivityTracker().peek();
            // isActivityAlive accepts the Reference directly: null or cleared gives false, so
            // get() below returns a live Activity.
            if (ActivityHelper.isActivityAlive(activityReference)) {
                Activity activity = activityReference.get();
                if (activity instanceof FragmentActivity) {
                    if (AppealsHelper.isShareAppealErrorCode(errCode)) {
                        AppealsHelper.showSharedFileAppealDialog((FragmentActivity) activity, shareKey, fileName);
                    } else if (AppealsHelper.isDirectAppealErrorCode(errCode)) {
                        if (!VelneliaApplication.getInstance().getCloudConfig().useShareKeyAppeal()) {
                            AppealsHelper.showAppealShareDialog((FragmentActivity) activity, shareKey, fileName);
                        }
                    }
                }
            }
        }
    }

    public static void openFileAppealByParams(String pdirKey, String fileId, String filename, String fileSha, String fileSize, Activity activity) {
        if (!ActivityHelper.isActivityAlive(activity)) {
            return;
        }
        // Only filename is URL-encoded. The key, id, hash and size are appended as given.
        String url = "https://jump.velnelia.com/?from=4031&pdirkey=" + pdirKey + "&file_id=" + fileId + "&filename=" + URLEncoder.encode(filename) + "&file_sha=" + fileSha + "&file_size=" + fileSize;
        LogUtils.logDebug("AppealsHelper", "Appeal url: " + url);
        WebViewActivity.openUrlWithTitle(activity, activity.getString(R.string.appeal), url);
    }

    /**
     * Holds the two views through weak references so that a pending result does not keep them in
     * memory. onReceiveResult runs on the Handler passed to the constructor.
     */
    public static class CheckHasAppealResultReceiver extends ResultReceiver {
        public WeakReference<View> firstView;
        public WeakReference<View> secondView;

        public CheckHasAppealResultReceiver(View first, View second, Handler handler) {
            super(handler);
            firstView = new WeakReference<>(first);
            secondView = new WeakReference<>(second);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            LogUtils.logDebug("AppealsHelper", "code: " + resultCode);
            if (resultCode == 0) {
                LogUtils.logDebug("AppealsHelper", "result: " + resultData.getBoolean("com.qq.qcloud.extra.RESULT"));
            }
            View first = firstView.get();
            View second = secondView.get();
            // Both views become visible only when the code is 0, RESULT is true, and both views
            // are still reachable. Otherwise any view that remains is set to GONE. With code 0,
            // resultData must not be null.
            if (resultCode == 0 && resultData.getBoolean("com.qq.qcloud.extra.RESULT") && first != null && second != null) {
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.VISIBLE);
            } else {
                // the views may already have been collected
                if (first != null) {
                    first.setVisibility(View.GONE);
                }
                if (second != null) {
                    second.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Alias of isShareAppealErrorCode, so it covers only the three share codes and not 27660.
     */
    public static boolean isAppealErrorCode(int errcode) {
        return isShareAppealErrorCode(errcode);
    }
}
