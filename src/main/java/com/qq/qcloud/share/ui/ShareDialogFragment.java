/*
 * A dialog fragment that shows a SharePasswordDialog for one existing share key. When a channel is
 * picked, it runs that channel's share flow with the key and the password the user entered.
 * onCreate reads the key from the arguments. It sets ready only for a non-empty key and otherwise
 * removes the fragment. onCreateDialog wires the password listener and the channel listener into
 * the dialog. Each click handler builds a fresh ShareLinkSession2 from shareKey and password, and
 * most pick a text-only flow when a password is set and a link flow otherwise. All flows report
 * through ShareStateListener, which turns progress, success and errors into loading dialogs and
 * bubbles. Tasks held in TaskRegistry are cancelled in onDestroy.
 */
package com.qq.qcloud.share.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.activity.tools.ViewQRCodeActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.BitmapShareCreator;
import com.qq.qcloud.share.service.ShareLinkService;

import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;
import app.share5.ShareFlows;
import app.share5.ShareMessageSender;
import app.share.wording.ShareFilesBuilder;
import app.thread.ThreadUtil2;
import jaldara.JaldaRaHelper;
import share.QzoneShareUtils;
import share.ShareEntryUtils;
import share.ShareLinkSession2;
import share.TaskRegistry;
import ui.dialog.BaseDialogFragment;
import app.share5.PickerCallback;

import java.lang.ref.WeakReference;

public class ShareDialogFragment extends BaseDialogFragment {
    public String shareKey;
    /**
     * Becomes true only after onCreate finds a non-empty key. The QQ, Qzone and QR-code handlers
     * return early while it is false.
     */
    public boolean ready;
    /**
     * Holds the latest value from PasswordListener and is null until the user changes it. While
     * ShareEntryUtils.isNotEmpty(password) is false, the handlers below take their link flows.
     */
    public String password;
    // 分享超时时间
    public final int timeout = 40000;
    /**
     * The SharePasswordDialog from onCreateDialog, kept so dismissLoading can close it as well.
     */
    public Dialog dialog;
    /**
     * Created in onCreate and passed to every flow through ShareContractHelper, so all channels
     * report to the same bubbles and loading dialog.
     */
    public PickerCallback stateListener;

    public static Bundle buildArgs(String shareKey) {
        Bundle args = new Bundle();
        // Stored under share_key, the same name onCreate reads back.
        args.putString("share_key", shareKey);
        return args;
    }

    public static ShareDialogFragment newInstance(String shareKey) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(buildArgs(shareKey));
        return fragment;
    }

    /** Shares a recent feed under its key (named: the feed has a name to share under). */
    public static ShareDialogFragment newInstance(com.qq.qcloud.model.recent.TorlaVel feed, boolean named) {
        return newInstance(feed.feedKey);
    }

    public boolean autoDismiss;

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setDismissListener(com.qq.qcloud.dialog.DialogDismissListener listener) {
        setDialogDismissListener(listener);
    }

    public void showDialog(androidx.fragment.app.FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismissDialog() {
        // Allows dismissal after the host has saved its state, when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareKey = getArguments().getString("share_key");
        }

        // A null or empty key removes the fragment and leaves ready false. stateListener is still
        // created below, so any later callback has a target.
        if(shareKey == null || shareKey.equals("")){
            ActivityHelper.removeFragmentSafely(this);
        }else {
            ready = true;
        }
        stateListener = new ShareStateListener();
    }

    public final void showLoading(String text) {
        // Every loading dialog started by a flow uses the same timeout value.
        showLoadingDialog(true, text, timeout);

    }

    public final void dismissLoading() {
        // 在主线程关闭对话框
        ThreadUtil2.runOnMain(new Runnable() {

            @Override
            public void run() {
                if (dialog != null) {
                    // Clears the dismiss listener first so that closing the password dialog here
                    // does not run it.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharePasswordDialog dialog = new SharePasswordDialog(getContext());

        // 是对密码进行监听
        dialog.setPasswordListener(new PasswordListener());
        // 对分享渠道点击进行监听
        dialog.setListener(new ShareMenuClickListener());

        if(ready)
            dismissLoading();

        this.dialog = dialog;

        return dialog;
    }

    public class PasswordListener implements SharePasswordDialog.PasswordChangeListener {

        @Override
        public void onPasswordChanged(String oldPassword, String newPassword) {
            // Only the new value is kept. Each later channel tap reads it when building its
            // session.
            password = newPassword;
        }
    }

    /**
     * The flows pass their channel id as itype, but no callback here branches on it.
     */
    public class ShareStateListener implements PickerCallback {
        @Override
        public void onShareLoadingProgress(int progressFrom, int itype, long cursor) {
        }

        @Override
        public void onShareInfo(int itype, String text) {
            showBubble(text);
        }

        @Override
        public void onShareSuccess(int itype, String text) {

            showBubbleSuc(text);
        }

        @Override
        public void onShareError(int itype, ShareException exp, int errCode,
                            String errMsg, boolean showALL) {


            // An error shows a bubble only when the flow sets showALL; otherwise it stays silent
            // here.
            if (showALL) {
                showBubble(errMsg);
            }
        }

        @Override
        public void onShareLoading(int progressFrom, int itype, String text) {
            showLoading(text);

        }

        @Override
        public void onFinishLoading(int progressFrom, int itype) {
            dismissLoading();
        }

        @Override
        public void onShareFinish(int itype) {
            // A finished share closes the whole fragment.
            dismiss();
        }

    }

    public class ShareMenuClickListener implements ShareChannelView.OnItemSelectedListener {

        @Override
        public void onItemSelected(int selectType) {
            // These ids match those in ShareChannelView.onBeforeItemClick; for example, 7 copies
            // the link. Id 8 is handled here but has no report case there.
            switch(selectType){
                case 0:
                    // 点击->分享给QQ好友
                    onClickQQFriends();
                    break;
                case 1:
                    // 点击->分享至QQ空间
                    onClickQzone();
                    break;
                case 2:
                    // 点击->分享至微信好友
                    onClickWX();
                    break;
                case 3:
                    // 点击->分享至微信朋友圈
                    onClickWXTimeline();
                    break;
                case 4:
                    onClickWW();
                    break;
                case 8:
                    // 点击->通过其他应用分享
                    onClickOthers();
                    break;
                case 7:
                    // 点击->复制分享链接
                    onClickCopyLinkToClipboard();
                    break;
                case 5:
                    // 点击->发送邮件
                    onClickEmail();
                    break;
                case 6:
                    // 点击->显示二维码
                    onClickQRCode();
                    break;
                default:
                    break;
            }
        }
    }


    /** 启动QQ分享或下载QQ */
    public final void onClickQQFriends() {
        // onCreate may have found no key, in which case nothing is shared.
        if (!ready)
            return;

        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);
        // With a password set, the legacy flow receives only the title loader. Without one, the
        // link and text loaders are passed as well.
        if (ShareEntryUtils.isNotEmpty(password)) {
            QqShareFlows.
                    shareQqLegacy(session.getTitleLoader(), new WeakReference<>(getActivity()),
                            new ShareContractHelper(0, stateListener));
        } else {
            QqShareFlows.
                    shareQqFromDownload(session.getLinkLoader(), session.getTextLoader(),
                            session.getTitleLoader(), new WeakReference<>(getActivity()),
                            new ShareContractHelper(0, stateListener));
        }
    }

    /** 启动QQ分享到QQ空间或下载QQ */
    public final void onClickQzone() {
        if (!ready)
            return;

        // Closes any loading dialog left from an earlier flow before starting this one.
        dismissLoading();
        // This is the only handler that passes true as the first session argument; every other
        // channel passes false.
        ShareLinkSession2 session = new ShareLinkSession2(
                true, shareKey, password);

        // Without QQ installed, sharing goes through ShareToQzoneActivity, with the key and
        // password passed as extras.
        if (QzoneShareUtils.isQqInstalled()) {
            if(ShareEntryUtils.isNotEmpty(password)) {
                QqShareFlows.
                        shareQqLegacy(session.getTitleLoader(), new WeakReference<>(getActivity()),
                                new ShareContractHelper(1, stateListener));
            }else{
                QqShareFlows.
                        shareQzoneFromDownload(session.getLinkLoader(), session.getTextLoader(),
                                session.getTitleLoader(), new WeakReference<>(getActivity()),
                                new ShareContractHelper(1, stateListener));
            }
        } else {
            Intent intent = new Intent(getActivity(), ShareToQzoneActivity.class);
            // This flag makes ShareToQzoneActivity.parseIntent use the share key instead of the
            // selected items.
            intent.putExtra("intent.renewal.share.link", true);
            intent.putExtra("intent.share.key", shareKey);
            intent.putExtra("intent_password", password);
            startActivity(intent);
        }
    }

    /** 启动微信分享 */
    public final void onClickWX() {
        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);
        // Sends text to the chat session when a password is set; otherwise sends a link with
        // thumbnail and title.
        if(ShareEntryUtils.isNotEmpty(password)) {
            ShareBundleSender.shareTextToSession(session.getTitleLoader(),
                    new ShareContractHelper(2, stateListener));
        }else{
            ShareBundleSender.shareLinkToSession(session.getLinkLoader(), session.getThumbLoader(),
                    session.getTitleLoader(), new ShareContractHelper(2, stateListener));
        }
    }

    /** 启动微信朋友圈分享 */
    public final void onClickWXTimeline() {
        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);
        if(ShareEntryUtils.isNotEmpty(password)) {
            ShareBundleSender.shareTextToTimeline(session.getTitleLoader(), new ShareContractHelper(3, stateListener));
        }else{
            ShareBundleSender.shareLinkToTimeline(session.getLinkLoader(), session.getThumbLoader(),
                    session.getTitleLoader(), new ShareContractHelper(3, stateListener));
        }
    }

    public final void onClickWW() {
        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);
        if(ShareEntryUtils.isNotEmpty(password)) {
            ShareMessageSender.shareText(session.getTitleLoader(), new ShareContractHelper(4, stateListener));
        }else{
            // The link form also builds a bitmap creator from the globally selected items; the
            // text form needs no items.
            ShareFilesBuilder shareFilesBuilder = new ShareFilesBuilder(getContext(),
                    ShareLinkService.selectedItems, null);
            ShareMessageSender.shareLink(session.getLinkLoader(), null, session.getThumbLoader(),
                   new BitmapShareCreator(shareFilesBuilder), new ShareContractHelper(4, stateListener));
        }
    }

    /** 启动邮件 */
    public final void onClickEmail() {
        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);

        if(ShareEntryUtils.isNotEmpty(password)) {
            ShareFlows.sendEmailDirect(session.getTitleLoader(), new WeakReference<>(getActivity()),
                    new ShareContractHelper(5, stateListener));
        }else{
            ShareFlows.shareEmailFromDownload(session.getLinkLoader(), session.getTitleLoader(),
                    new WeakReference<>(getActivity()), new ShareContractHelper(5, stateListener));
        }
    }

    /** 启动二维码展示 */
    public final void onClickQRCode() {
        if (!ready)
            return;

        // The QR screen receives the key and password directly, so no loaders or state callbacks
        // are involved, and the fragment closes right after.
        ViewQRCodeActivity.startWithShareKey(getActivity(), shareKey, password);
        JaldaRaHelper.tryStartJaldaRa(getActivity());
        dismissAllowingStateLoss();
    }

    /** 启动剪贴板复制 */
    public final void onClickCopyLinkToClipboard() {

        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);
        // Copying passes only the title loader, and the password does not choose between flows
        // here.
        ShareFlows.copyOutLink(session.getTitleLoader(),new WeakReference<>(getActivity()),
                new ShareContractHelper(7, stateListener));
    }

    /** 启动第三方分享 */
    public final void onClickOthers() {
        ShareLinkSession2 session = new ShareLinkSession2(
                false, shareKey, password);

        // Follows the same split as email: a direct send with a password, and a link-based flow
        // without one.
        if(ShareEntryUtils.isNotEmpty(password)){

            ShareFlows.sendOutLinkDirect(session.getTitleLoader(), new WeakReference<>(getActivity()),
                    new ShareContractHelper(8, stateListener));
        }else {
            ShareFlows.shareOutLinkFromDownload(session.getLinkLoader(), session.getTitleLoader(),
                    new WeakReference<>(getActivity()), new ShareContractHelper(8, stateListener));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a loading dialog started by a flow from outliving the fragment's view.
        dismissLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Registered tasks are dropped together with the fragment, whichever channel started them.
        TaskRegistry.cancelAndClear();
    }
}
