/*
 * Shows a sheet of share channels when a web page asks for it through JavaScript, and sends the
 * picked channel to a native share flow. arouseShareSheet copies the per-channel messages and
 * enabled entries from WebShareToNativeHelper into static fields, keeps the callback code, shows a
 * new fragment and answers the page with success or failure. The dialog is a ShareLinkView whose
 * ChannelSelectListener maps channel numbers 0 to 8 to click handlers. Each handler first loads
 * that channel's title, description, link and image URL through parseJSONObject, then builds tasks
 * and hands them, with a ShareContractHelper wrapping ShareStatusListener, to a share flow. The
 * listener shows tips and loading, and closes the sheet when a share finishes.
 */
package com.qq.qcloud.share.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.tools.ViewQRCodeActivity;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.BitmapShareCreator;
import com.qq.qcloud.share.creator.ImageBytesTask;
import com.qq.qcloud.share.creator.LinkShareTask;
import com.qq.qcloud.share.creator.TextShareTask;
import com.qq.qcloud.share.jsbridge.WebShareToNativeHelper;
import com.qq.qcloud.utils.UrlHelper;
import com.tencent.smtt.sdk.WebView;

import app.share.wording.LinkShareWording;

import app.thread.ThreadUtil2;

import app.share5.QqShareFlows;
import app.share5.ShareContractHelper;
import app.share5.ShareFlows;
import app.share5.ShareMessageSender;
import app.share5.ShareBundleSender;

import bridge.JsBridge;

import ui.dialog.BaseDialogFragment;

import share.TaskRegistry;

import app.share5.PickerCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragmentForWebView extends BaseDialogFragment {
    private String mShareTitle = null;//分享的标题
    private String mDescription = null;//分享的描述
    private String mThumbUrl = null;//分享的图片路径
    private String mLinkUrl = null;//分享的连接
    private Dialog mDialog;

    /**
     * This is created in onCreate, so the channel handlers that pass it on expect onCreate to have
     * run.
     */
    private PickerCallback mContract;

    private static final String TAG = "ShareFragmentForWebView";

    /**
     * This is static and is overwritten on every successful arouseShareSheet call.
     */
    private static int[] mEnableEntry;

    /**
     * This is keyed by channel number, the same number the listener's switch uses, and is static,
     * so it is shared by every instance and replaced on each request.
     */
    private static Map<Integer, JSONObject> sShareMessages = new HashMap<>();

    @JavascriptInterface
    public static ShareFragmentForWebView arouseShareSheet(JSONObject params, String callbackCode, WebView webView, BaseFragmentActivity activity) {
        // If there are no channel messages, the page gets a failure callback, no sheet is shown
        // and null is returned.
        if (WebShareToNativeHelper.getShareChannelParams().isEmpty()) {
            callJS(false, callbackCode, webView);
            return null;
        }
        // The map is cleared before copying, so channels missing from the new request don't keep
        // an earlier request's message.
        sShareMessages.clear();
        sShareMessages.putAll(WebShareToNativeHelper.getShareChannelParams());
        mEnableEntry = WebShareToNativeHelper.getEnableEntry();
        // The code is stored only when it is non-empty, so an empty code leaves any earlier one in
        // the static field.
        if (!TextUtils.isEmpty(callbackCode)) {
            ShareFragmentForWebView.mCallbackCode = callbackCode;
        }
        ShareFragmentForWebView fragment = ShareFragmentForWebView.getInstance();
        fragment.show(activity.getSupportFragmentManager(), "ShareFragmentForWebView");
        // Success is reported as soon as showing is requested, before any channel is picked.
        callJS(true, callbackCode, webView);
        return fragment;
    }

    /**
     * The mCallbackCode parameter hides the static field of the same name; with an empty code
     * nothing is sent.
     */
    private static void callJS(boolean isOK, String mCallbackCode, WebView webView) {
        if (TextUtils.isEmpty(mCallbackCode)) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // A success produces {"ret":"0","msg":"success","data":"{}"}, with data as the string
            // "{}" and not a nested object.
            result.put("ret", isOK ? "0" : "1");
            result.put("msg", isOK ? "success" : "fail");
            result.put("data", "{}");
            JsBridge.callJs(webView, "wy.onClientResponse", mCallbackCode, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ChannelSelectListener implements ShareChannelView.OnItemSelectedListener {
        @Override
        public void onItemSelected(int channel) {
            // Numbers outside 0 to 8 fall to the default case and do nothing.
            switch (channel) {
                case 0:
                    onClickQQFriends();
                    break;
                case 1:
                    onClickQzone();
                    break;
                case 2:
                    onClickWX();
                    break;
                case 3:
                    onClickWXTimeline();
                    break;
                case 4:
                    onClickWW();
                    break;
                case 5:
                    onClickEmail();
                    break;
                case 6:
                    onClickQRCode();
                    break;
                case 7:
                    onClickCopyLinkToClipboard();
                    break;
                case 8:
                    onClickOthers();
                    break;
                default:
                    break;
            }
        }
    }

    private void dismissLoading() {
        // The work is posted to the UI thread, because the dialog calls below must run there
        // whatever thread the callback arrives on.
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    // mDialog is the channel sheet itself, so this also closes the sheet; clearing
                    // its dismiss listener first means that listener doesn't run for this dismiss.
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContract = new ShareStatusListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment cancels and clears registered tasks, so work still running stops
        // with the sheet.
        TaskRegistry.cancelAndClear();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The channel view serves as the dialog itself and is kept in mDialog so dismissLoading
        // can close it.
        ShareChannelView rGridView = new ShareLinkView(getContext());
        rGridView.setListener(new ChannelSelectListener());
        mDialog = rGridView;
        return rGridView;
    }

    private static String mCallbackCode = null;

    /**
     * A new fragment is returned on every call; no instance is reused.
     */
    public static ShareFragmentForWebView getInstance() {
        return new ShareFragmentForWebView();
    }

    private void onClickWX() {
        if (!parseJSONObject(2)) {
            return;
        }
        LinkShareTask task = new LinkShareTask(mLinkUrl);
        // WeChat channels load the thumbnail through ImageBytesTask, while QQ, Qzone and channel 4
        // pass the thumbnail URL through TextShareTask.
        ImageBytesTask imgtask = new ImageBytesTask(1, mThumbUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 2));
        ShareBundleSender.shareLinkToSession(task, imgtask, bitmapTask, new ShareContractHelper(2,
                mContract));
    }

    private void onClickQQFriends() {
        if (!parseJSONObject(0)) {
            return;
        }
        LinkShareTask task = new LinkShareTask(mLinkUrl);
        TextShareTask textTask = new TextShareTask(mThumbUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 0));
        // The activity is passed through a WeakReference, so the share flow does not keep it
        // alive.
        QqShareFlows.shareQqFromDownload(task, textTask, bitmapTask, new WeakReference<>(getActivity()), new ShareContractHelper(0, mContract));
    }

    private void onClickQzone() {
        if (!parseJSONObject(1)) {
            return;
        }
         LinkShareTask task = new LinkShareTask(mLinkUrl);
        TextShareTask textTask = new TextShareTask(mThumbUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 1));
        QqShareFlows.shareQzoneFromDownload(task, textTask, bitmapTask, new WeakReference<>(getActivity()), new ShareContractHelper(1, mContract));
    }

    private void onClickWW() {
        if (!parseJSONObject(4)) {
            return;
        }
        LinkShareTask task = new LinkShareTask(mLinkUrl);
        TextShareTask textTask = new TextShareTask(mThumbUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 4));
        // Unlike the other link shares, this sender takes an extra argument, which is passed as
        // null here.
        ShareMessageSender.shareLink(task, textTask, null, bitmapTask, new ShareContractHelper(4, mContract));
    }

    private void onClickEmail() {
        if (!parseJSONObject(5)) {
            return;
        }
        LinkShareTask task = new LinkShareTask(mLinkUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 5));
        ShareFlows.shareEmailFromDownload(task, bitmapTask, new WeakReference<>(getActivity()), new ShareContractHelper(5, mContract));
    }

    private void onClickOthers() {
        if (!parseJSONObject(8)) {
            return;
        }
        LinkShareTask task = new LinkShareTask(mLinkUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 8));
        ShareFlows.shareOutLinkFromDownload(task, bitmapTask, new WeakReference<>(getActivity()), new ShareContractHelper(8, mContract));
    }

    private void onClickCopyLinkToClipboard() {
        if (!parseJSONObject(7)) {
            return;
        }
        // Copying the link uses an empty title and passes the link as both description and link.
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording("", mLinkUrl, mLinkUrl, 7));
        ShareFlows.copyOutLink(bitmapTask, new WeakReference<>(getActivity()), new ShareContractHelper(7, mContract));
    }

    private void onClickQRCode() {
        if (!parseJSONObject(6)) {
            return;
        }
        // The QR code channel still needs a message for channel 6 to get past parseJSONObject, but
        // it uses only the link and gives no callbacks to mContract.
        ViewQRCodeActivity.startWithUrl(getActivity(), true, mLinkUrl);
    }

    private void onClickWXTimeline() {
        if (!parseJSONObject(3)) {
            return;
        }
        LinkShareTask task = new LinkShareTask(mLinkUrl);
        ImageBytesTask textTask = new ImageBytesTask(1, mThumbUrl);
        BitmapShareCreator bitmapTask = new BitmapShareCreator(new LinkShareWording(mShareTitle, mDescription, mLinkUrl, 3));
        ShareBundleSender.shareLinkToTimeline(task, textTask, bitmapTask, new ShareContractHelper(3,
                mContract));
    }

    /**
     * This returns false when there are no messages or none for this channel, and then leaves the
     * four fields unchanged. Otherwise it overwrites all four fields: a missing key gives an empty
     * string from optString, and each value is run through UrlHelper.urlDecode.
     */
    private boolean parseJSONObject(int channel) {
        if (sShareMessages.isEmpty()) {
            return false;
        }
        JSONObject object = sShareMessages.get(channel);
        //使用拿到的JSONObject数据
        if (object != null) {
            String shareTitle = object.optString("title");
            String description = object.optString("desc");
            String linkUrl = object.optString("link");
            String thumUrl = object.optString("imgUrl");

            mShareTitle = UrlHelper.urlDecode(shareTitle);
            mDescription = UrlHelper.urlDecode(description);
            mLinkUrl = UrlHelper.urlDecode(linkUrl);
            mThumbUrl = UrlHelper.urlDecode(thumUrl);

            return true;
        }
        return false;
    }

    /**
     * 分享状态监听，用于处理各种tips
     */
    public class ShareStatusListener implements PickerCallback {
        @Override
        public void onShareInfo(int retCode, String text) {
            showBubble(text);
        }

        @Override
        public void onShareLoadingProgress(int taskId, int state, long progress) {}

        /**
         * Once loading ends, the loading dialog and the channel sheet are both closed through
         * dismissLoading.
         */
        @Override
        public void onFinishLoading(int taskId, int nextState) {
            dismissLoading();
        }

        @Override
        public void onShareFinish(int channel) {
            // Finishing a share only clears the registered tasks, while onDestroy cancels them as
            // well; the fragment is then dismissed.
            TaskRegistry.clearTasks();
            dismiss();
        }

        @Override
        public void onShareSuccess(int retCode, String text) {
            showBubbleSuc(text);
        }

        @Override
        public void onShareError(int retCode, ShareException e, int nextState, String errormsg, boolean toastMsg) {
            // An error is shown to the user only when the flow asks for it with toastMsg.
            if (toastMsg) {
                showBubble(errormsg);
            }
        }

        @Override
        public void onShareLoading(int taskId, int state, String tipText) {
            showLoadingDialog(tipText);
        }
    }

    public boolean isActive() {
        // The fragment counts as active only while it is added and neither detached nor being
        // removed.
        return isAdded() && !isDetached() && !isRemoving();
    }

}
