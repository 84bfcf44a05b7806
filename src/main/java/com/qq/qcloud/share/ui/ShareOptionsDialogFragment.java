/*
 * Shows the share-channel picker for the items in the static ShareLinkService.selectedItems list
 * and runs the share flow for the channel the user taps. The static factories fill that shared
 * list and set the arguments; onCreate checks the list, and onCreateDialog picks one of three
 * ShareChannelView kinds and keeps it in the dialog field. Each tap goes through
 * OptionClickListener to an onClick method, which builds creators from the list, the current
 * password and the inbox flag, and hands them to a flow class. Every flow reports back through one
 * ShareCallback, which shows bubbles, manages the loading dialog and dismisses the fragment when a
 * share finishes.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.BitmapShareCreator;
import com.qq.qcloud.share.creator.ImageBytesShareCreator;
import com.qq.qcloud.share.creator.ImageShareTask;
import com.qq.qcloud.share.creator.ItemImageShareCreator;
import com.qq.qcloud.share.creator.PrefixedShareCreator;
import com.qq.qcloud.share.creator.ScreenImageShareCreator;
import com.qq.qcloud.share.creator.ShareInfoCreator;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.CollectionUtils;

import app.share.wording.PicShareBuilder;
import app.share.wording.ShareFilesBuilder;
import app.share.wording.ShareLinkBuilder;
import app.share.wording.WeixinShareWording;
import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;
import app.share5.ShareFlows;
import app.share5.ShareMessageSender;
import app.share.builder.ShareBuilderBase;
import share.ChainedStringLoader;
import share.OtherShareUtils;
import share.QzoneShareUtils;
import share.ShareEntryUtils;
import share.ShareOptionsMapper;
import share.TaskRegistry;
import share.WxShareHelper;
import ui.dialog.BaseDialogFragment;
import app.share5.PickerCallback;
import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareOptionsDialogFragment extends BaseDialogFragment {

    /**
     * Created in initShare during onCreate and passed, wrapped in a ShareContractHelper, to every
     * share flow, so it must exist before any channel is tapped.
     */
    private PickerCallback callback;

    private ShareSuccessListener successListener;
    /**
     * Read from the "from_inbox" argument in onCreateDialog; true switches the dialog to the
     * deadline view and keeps the QQ and WeChat paths off the Qzone-bundle and file-share
     * branches.
     */
    private boolean fromInbox = false;
    /**
     * Starts as the "expired_time" argument and is replaced whenever the deadline view reports a
     * new deadline; only the QR code channel reads it.
     */
    private long expiredTime;
    /**
     * Set in onCreate when there are items to share, and makes onCreateDialog close any loading
     * dialog still showing.
     */
    private boolean pendingLoading = false;
    /**
     * Holds the view built in onCreateDialog; every channel handler except the QR code one calls
     * its createShareCreator, so the handlers rely on onCreateDialog having run first.
     */
    private ShareChannelView dialog;
    /**
     * Updated only by the password dialog's listener; in the inbox and option-fragment modes it
     * stays null, which the handlers treat as an empty password.
     */
    private String sharePassword;
    /**
     * 40 * 1000, i.e. 40000, passed as the timeout argument to showLoadingDialog for every loading
     * message this fragment shows.
     */
    private final int loadingTimeout = 40 * 1000;


    public static Bundle newArguments() {
        return new Bundle();
    }

    /**
     * Replaces the contents of the shared static list rather than storing items on the instance,
     * so showing a second dialog changes what an earlier one would share; a null or empty input
     * leaves the list empty.
     */
    public static ShareOptionsDialogFragment newInstance(List<ListItems.CommonItem> selectedItems) {
        ShareLinkService.selectedItems.clear();
        if (CollectionUtils.isNotEmpty(selectedItems)) {
            ShareLinkService.selectedItems.addAll(selectedItems);
        }
        ShareOptionsDialogFragment dialog = new ShareOptionsDialogFragment();
        dialog.setArguments(ShareOptionsDialogFragment.newArguments());
        return dialog;
    }

    /**
     * Returns null without showing anything when there is nothing to share, so callers must handle
     * a null result.
     */
    public static ShareOptionsDialogFragment showShareDialog(List<ListItems.CommonItem> selectedItems, FragmentManager fragmentManager, String tag) {
        if (CollectionUtils.isEmpty(selectedItems)) {
            return null;
        }

        ShareOptionsDialogFragment dialog = ShareOptionsDialogFragment.newInstance(selectedItems);
        dialog.show(fragmentManager, tag);
        return dialog;
    }

    public void setSuccessListener(ShareSuccessListener successListener) {
        this.successListener = successListener;
    }

    /**
     * Builds and shows the dialog exactly as showShareDialog does; channelIndexToClick is not read
     * here.
     */
    public static ShareOptionsDialogFragment showShareDialogIndexed(List<ListItems.CommonItem> selectedItems, FragmentManager fragmentManager, String tag, int channelIndexToClick) {
        if (CollectionUtils.isEmpty(selectedItems)) {
            return null;
        }
        ShareOptionsDialogFragment dialog = ShareOptionsDialogFragment.newInstance(selectedItems);
        dialog.show(fragmentManager, tag);
        return dialog;
    }

    public static ShareOptionsDialogFragment showInboxShareDialog(List<ListItems.CommonItem> selectedItems, FragmentManager fragmentManager, long expiredTime, String tag) {
        if (CollectionUtils.isEmpty(selectedItems)) {
            return null;
        }

        ShareOptionsDialogFragment dialog = ShareOptionsDialogFragment.newInstance(selectedItems);
        // Replaces the empty Bundle set by newInstance; onCreateDialog reads these two keys back,
        // and without them fromInbox stays false and expiredTime 0.
        Bundle args = ShareOptionsDialogFragment.newArguments();
        args.putBoolean("from_inbox", true);
        args.putLong("expired_time", expiredTime);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
        return dialog;
    }

    /**
     * With an empty shared list there is nothing to share, so pending tasks are cancelled and the
     * fragment removes itself instead of showing an empty picker.
     */
    private void initShare() {

        if (!hasShareItems()) {
            TaskRegistry.cancelAndClear();
            ActivityHelper.removeFragmentSafely(this);
        } else {
            pendingLoading = true;
        }

        callback = new ShareCallback();
    }


    private boolean hasShareItems() {
        return !CollectionUtils.isEmpty(ShareLinkService.selectedItems);
    }


    public interface ShareSuccessListener {
        void onShareSuccess();
    }

    /**
     * Deferred with ThreadUtil2.post because share callbacks can arrive after the fragment is
     * gone; the checks run when the task runs, so a removed or detached fragment does not touch
     * its loading dialog.
     */
    public void dismissLoading() {
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isDetached() && !isRemoving()) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    public void showLoadingWithMessage(String message) {
        showLoadingDialog(true, message, loadingTimeout);
    }


    private void onClickCopyLinkToClipboard() {
        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;
        ShareLinkBuilder shareBuilder = new ShareLinkBuilder(ShareEntryUtils.getContext(), selectedItems, sharePassword, fromInbox, dialog.createShareCreator(), ShareEntryUtils.getContext().getResources());
        // Channel id 7 matches position 7 in OptionClickListener; each handler tags its helper
        // with its own position, from 0 for QQ friends to 8 for others.
        ShareFlows.copyOutLink(new BitmapShareCreator(shareBuilder), new WeakReference<Activity>(getActivity()), new ShareContractHelper(7, callback));
    }

    private void onClickEmail() {
        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;
        ChainedStringLoader chainedStringLoader = new ChainedStringLoader(dialog.createShareCreator());

        // Three paths, repeated in most handlers: when ShareEntryUtils.checkPasswordPrompt holds,
        // a screenshot-based flow with loading; otherwise a non-empty password sends the link text
        // directly; otherwise a flow that starts from the download step.
        if (ShareEntryUtils.checkPasswordPrompt(selectedItems, sharePassword)) {
            ShareFlows.shareEmailWithLoading(chainedStringLoader, new ScreenImageShareCreator(selectedItems), new BitmapShareCreator(new PicShareBuilder()), new WeakReference<Activity>(getActivity()), new ShareContractHelper(5, callback));
        } else {
            ShareLinkBuilder shareBuilder = new ShareLinkBuilder(ShareEntryUtils.getContext(), selectedItems, sharePassword, fromInbox, chainedStringLoader, ShareEntryUtils.getContext().getResources());
            if (ShareEntryUtils.isNotEmpty(sharePassword)) {
                ShareFlows.sendEmailDirect(new BitmapShareCreator(shareBuilder), new WeakReference<Activity>(getActivity()), new ShareContractHelper(5, callback));
            } else {
                ShareFlows.shareEmailFromDownload(chainedStringLoader, new BitmapShareCreator(shareBuilder), new WeakReference<Activity>(getActivity()), new ShareContractHelper(5, callback));
            }
        }
    }

    private void onClickOthers() {

        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;
        ChainedStringLoader chainedStringLoader = new ChainedStringLoader(dialog.createShareCreator());

        if (ShareEntryUtils.checkPasswordPrompt(selectedItems, sharePassword)) {
            ShareFlows.shareOutLinkWithLoading(chainedStringLoader, new ScreenImageShareCreator(selectedItems), new WeakReference<Activity>(getActivity()), new ShareContractHelper(8, callback));
        } else {
            ShareLinkBuilder shareBuilder = new ShareLinkBuilder(ShareEntryUtils.getContext(), selectedItems, sharePassword, fromInbox, chainedStringLoader, ShareEntryUtils.getContext().getResources());

            if (ShareEntryUtils.isNotEmpty(sharePassword)) {
                ShareFlows.sendOutLinkDirect(new BitmapShareCreator(shareBuilder), new WeakReference<Activity>(getActivity()), new ShareContractHelper(8, callback));
            } else {
                ShareFlows.shareOutLinkFromDownload(chainedStringLoader, new BitmapShareCreator(shareBuilder), new WeakReference<Activity>(getActivity()), new ShareContractHelper(8, callback));
            }

        }
    }

    /**
     * Bridges flow events back to this fragment's UI; progress updates are ignored and errors show
     * a bubble only when deleteTemp is true.
     */
    class ShareCallback implements PickerCallback {

        @Override
        public void onShareInfo(int msgResId, String buff) {
            showBubble(buff);
        }

        @Override
        public void onShareLoadingProgress(int progress, int max, long current) {

        }

        @Override
        public void onFinishLoading(int msgResId, int loadingType) {
            dismissLoading();
        }

        /**
         * Notifies the success listener before clearing tasks and dismissing, so the listener runs
         * while the fragment is still attached; dismissAllowingStateLoss lets this run after state
         * has been saved.
         */
        @Override
        public void onShareFinish(int type) {
            if (successListener != null) {
                successListener.onShareSuccess();
            }
            TaskRegistry.clearTasks();
            dismissAllowingStateLoss();
        }

        @Override
        public void onShareSuccess(int msgResId, String message) {
            showBubbleSuc(message);
        }

        @Override
        public void onShareError(int msgResId, ShareException e, int loadingType, String srcText, boolean deleteTemp) {
            if (deleteTemp) {
                showBubble(srcText);
            }
        }

        @Override
        public void onShareLoading(int msgResId, int loadingType, String srcText) {
            showLoadingWithMessage(srcText);
        }
    }

    private void onClickQQFriends() {
        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;
        ChainedStringLoader chainedStringLoader = new ChainedStringLoader(dialog.createShareCreator());

        if (ShareEntryUtils.checkPasswordPrompt(selectedItems, sharePassword)) {
            QqShareFlows.shareQqWithLoading(chainedStringLoader, new ScreenImageShareCreator(selectedItems), new WeakReference<Activity>(getActivity()), new ShareContractHelper(0, callback));
        } else if (ShareEntryUtils.isNotEmpty(sharePassword)) {
            QqShareFlows.shareQqDirect(new ShareInfoCreator(ShareEntryUtils.getContext(), selectedItems, sharePassword, fromInbox, chainedStringLoader), new WeakReference<Activity>(getActivity()), new ShareContractHelper(0, callback));
        } else {
            // In this branch sharePassword is empty, so the ItemImageShareCreator flags below are
            // false and the info creator gets no loader.
            ShareInfoCreator qqInfoCreator = new ShareInfoCreator(ShareEntryUtils.getContext(), selectedItems, sharePassword, fromInbox, null);

            // Inbox shares never take the bundle path, even when QzoneShareUtils allows the items.
            if (QzoneShareUtils.canShareToQzone(selectedItems) && !fromInbox) {
                QqShareFlows.shareQqWithBundle(chainedStringLoader, new ItemImageShareCreator(selectedItems, ShareEntryUtils.isNotEmpty(sharePassword)), qqInfoCreator, new WeakReference<Activity>(getActivity()), new ShareContractHelper(0, callback), 0, true, false, null);
            } else {
                QqShareFlows.shareQqFromDownload(chainedStringLoader, new ItemImageShareCreator(selectedItems, ShareEntryUtils.isNotEmpty(sharePassword)), qqInfoCreator, new WeakReference<Activity>(getActivity()), new ShareContractHelper(0, callback));
            }

        }

    }

    private void onClickQRCode() {
        OtherShareUtils.openQrCodeView(sharePassword, new WeakReference<Activity>(getActivity()), fromInbox, expiredTime, new ShareContractHelper(6, callback));
    }

    private void onClickQzone() {

        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;

        // Without the QQ app installed, the share falls back to QzoneShareUtils.openQzoneShare
        // with only the password, skipping the creators.
        if (QzoneShareUtils.isQqInstalled()) {
            ShareInfoCreator qqInfoCreator = new ShareInfoCreator(ShareEntryUtils.getContext(), selectedItems, sharePassword, fromInbox, null);
            QqShareFlows.shareQzoneFromDownload(dialog.createShareCreator(), new ItemImageShareCreator(selectedItems, ShareEntryUtils.isNotEmpty(sharePassword)), qqInfoCreator, new WeakReference<Activity>(getActivity()), new ShareContractHelper(1, callback));
        } else {
            QzoneShareUtils.openQzoneShare(new WeakReference<Activity>(getActivity()), sharePassword);
        }
    }

    private void onClickWW() {
        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;
        ChainedStringLoader chainedStringLoader = new ChainedStringLoader(dialog.createShareCreator());
        ShareFilesBuilder shareFilesCraft = new ShareFilesBuilder(selectedItems, sharePassword);

        if (ShareEntryUtils.checkPasswordPrompt(selectedItems, sharePassword)) {
            ShareMessageSender.shareImage(chainedStringLoader, new ScreenImageShareCreator(selectedItems), new BitmapShareCreator(shareFilesCraft), new ShareContractHelper(4, callback));
        } else if (ShareEntryUtils.isNotEmpty(sharePassword)) {
            // With a password set, only text is sent, built by prefixing the password to the link
            // text from the loader.
            ShareMessageSender.shareText(new PrefixedShareCreator(chainedStringLoader, sharePassword), new ShareContractHelper(4, callback));
        } else {
            ShareMessageSender.shareLink(chainedStringLoader, new ScreenImageShareCreator(selectedItems), new ImageBytesShareCreator(selectedItems, sharePassword, true), new BitmapShareCreator(shareFilesCraft), new ShareContractHelper(4, callback));
        }

    }

    private void onClickWX() {
        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;
        ChainedStringLoader chainedStringLoader = new ChainedStringLoader(dialog.createShareCreator());

        if (ShareEntryUtils.checkPasswordPrompt(selectedItems, sharePassword)) {
            // The prompt path passes false as the third ImageBytesShareCreator argument, while the
            // other paths pass true.
            ShareBundleSender.shareImageToSession(chainedStringLoader, new ImageBytesShareCreator(selectedItems, sharePassword, false), new ScreenImageShareCreator(selectedItems), new ShareContractHelper(2, callback));
        } else if (ShareEntryUtils.isNotEmpty(sharePassword)) {
            // The final ImageShareTask argument is 1 for chat sessions here and 2 for the timeline
            // in onClickWXTimeline.
            ShareBundleSender.shareTextToSession(new ImageShareTask(ShareEntryUtils.getContext(), selectedItems, sharePassword, chainedStringLoader, fromInbox, 1), new ShareContractHelper(2, callback));
        } else {
            ImageShareTask imageShareTask = new ImageShareTask(ShareEntryUtils.getContext(), selectedItems, sharePassword, null, fromInbox, 1);
            // Items WxShareHelper accepts are sent as files, except from the inbox; otherwise a
            // link is sent.
            if (WxShareHelper.canShareItems(selectedItems) && !fromInbox) {
                ShareBundleSender.shareFileToSession(chainedStringLoader, new ImageBytesShareCreator(selectedItems, sharePassword, true), imageShareTask, new ShareContractHelper(2, callback));
            } else {
                ShareBundleSender.shareLinkToSession(chainedStringLoader, new ImageBytesShareCreator(selectedItems, sharePassword, true), imageShareTask, new ShareContractHelper(2, callback));
            }
        }
    }

    private void onClickWXTimeline() {
        List<ListItems.CommonItem> selectedItems = ShareLinkService.selectedItems;

        ChainedStringLoader chainedStringLoader = new ChainedStringLoader(dialog.createShareCreator());

        if (ShareEntryUtils.checkPasswordPrompt(selectedItems, sharePassword)) {
            ShareBundleSender.shareImageToTimeline(chainedStringLoader, new ImageBytesShareCreator(selectedItems, sharePassword, false), new ScreenImageShareCreator(selectedItems), new ShareContractHelper(3, callback));
        } else if (ShareEntryUtils.isNotEmpty(sharePassword)) {
            ShareBundleSender.shareTextToTimeline(new ImageShareTask(ShareEntryUtils.getContext(), selectedItems, sharePassword, chainedStringLoader, fromInbox, 2), new ShareContractHelper(3, callback));
        } else {
            ImageShareTask imageShareTask = new ImageShareTask(ShareEntryUtils.getContext(), selectedItems, sharePassword, null, fromInbox, 2);
            // Unlike the session handler, the timeline path has no file-share branch and always
            // sends a link when no password is set.
            ShareBundleSender.shareLinkToTimeline(chainedStringLoader, new ImageBytesShareCreator(selectedItems, sharePassword, true), imageShareTask, new ShareContractHelper(3, callback));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShare();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Closes any loading dialog left from earlier once items are known to exist;
        // dismissLoading itself checks that the fragment is still attached.
        if (pendingLoading) {
            dismissLoading();
        }

        // Arguments from newInstance hold neither key, so the defaults false and 0 apply unless
        // showInboxShareDialog set them.
        if (getArguments() != null) {
            fromInbox = getArguments().getBoolean("from_inbox");
            expiredTime = getArguments().getLong("expired_time");
        }

        ShareChannelView dialog;

        // The app-wide option setting takes precedence over the inbox flag: when enabled, the
        // option fragment is shown even for inbox shares, after the option rules are reset and
        // rebuilt from the selected items.
        if (VelneliaApplication.getInstance().isShareOptionsEnabled()) {
            ShareOptionsMapper.resetOptions();
            ShareOptionsMapper.updateRulesFromList(ShareLinkService.selectedItems);

            ShareBuilderBase spec = new WeixinShareWording(ShareLinkService.selectedItems, null);
            spec.build();
            dialog = new ShareOptionFragment(getContext(), spec.getTitle());
        } else if (fromInbox) {
            // With an empty list the deadline view gets an empty name and a null item.
            String fileName = "";
            ListItems.CommonItem item = null;
            if (CollectionUtils.isNotEmpty(ShareLinkService.selectedItems)) {
                item = ShareLinkService.selectedItems.get(0);
                fileName = item.getName();
            }

            dialog = new ShareDeadlineView(getContext(), expiredTime, fileName, item).setDeadlineListener(new ShareDeadlineView.DeadlineChangeListener() {
                @Override
                public void onDeadlineChanged(long oldDeadline, long deadline) {
                    expiredTime = deadline;
                }
            });
        } else {
            dialog = new SharePasswordDialog(getContext()).setPasswordListener(new SharePasswordDialog.PasswordChangeListener() {

                @Override
                public void onPasswordChanged(String oldPassword, String newPassword) {
                    sharePassword = newPassword;
                }
            });
        }

        // Ties the channel grid to the handlers and makes dismissing the inner view also remove
        // this fragment.
        dialog.setListener(new OptionClickListener());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAllowingStateLoss();
            }
        });

        // The local variable shadows the field; it is stored only now, once fully configured, so
        // the handlers reach the same view.
        this.dialog = dialog;
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels running share tasks so no callback fires into a destroyed view.
        TaskRegistry.cancelAndClear();
        dismissLoading();
        if (dialog != null) {
            // The dismiss listener is cleared first so that dismissing the view here does not call
            // dismissAllowingStateLoss again during teardown.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    class OptionClickListener implements ShareChannelView.OnItemSelectedListener {
        @Override
        public void onItemSelected(int position) {
            // Positions match the channel ids given to each ShareContractHelper; any other
            // position is ignored.
            switch (position) {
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
            }
        }
    }
}
