/*
 * Shows a dialog of share channels for one link item and sends the picked channel to a matching
 * share flow. newInstance puts the item in the arguments, and onCreate reads it back into
 * shareItem and builds shareCallback. onCreateDialog builds a ShareLinkView with entry 6 disabled.
 * On each click, OptionClickListener builds a fresh ShareLinkSession and passes its creators, a
 * weak reference to the host activity where needed, and a ShareContractHelper holding the option
 * number and shareCallback. ShareCallbackImpl turns the flow's reports back into loading dialogs,
 * bubbles and dismissal of this fragment.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.thread.ThreadUtil2;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.ShareException;
import ui.dialog.BaseDialogFragment;
import app.share5.PickerCallback;
import share.ShareEntryUtils;
import share.ShareLinkSession;
import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;
import app.share5.ShareFlows;
import app.share5.ShareMessageSender;

import java.lang.ref.WeakReference;

public class ShareLinkDialogFragment extends BaseDialogFragment {

    /**
     * Filled in onCreate from the arguments, and read by the click listener through getShareItem
     * for every click.
     */
    public ShareLinkItemBean shareItem = null;

    /**
     * Built in onCreateDialog; the same object is the option view and the Dialog this fragment
     * shows.
     */
    public ShareChannelView clickListener;
    /**
     * Created in onCreate, so it exists before the dialog can deliver a click. Every
     * ShareContractHelper built below receives it.
     */
    public PickerCallback shareCallback;

    /**
     * Keeps the item in the arguments under "KEY_SHARE_ITEM_BEAN" rather than in a field, so a
     * fragment re-created by the framework still finds it; onCreate reads the same key.
     */
    static public ShareLinkDialogFragment newInstance(ShareLinkItemBean shareItem) {
        ShareLinkDialogFragment shareDialog = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_SHARE_ITEM_BEAN", shareItem);
        shareDialog.setArguments(bundle);

        return shareDialog;
    }

    /**
     * Creates and shows the dialog in one step and returns the fragment so the caller keeps a
     * handle to it.
     */
    public static ShareLinkDialogFragment showShareDialog(@NonNull FragmentManager fm,
                                                          @NonNull ShareLinkItemBean item,
                                                          String tag) {
        ShareLinkDialogFragment fragment = newInstance(item);
        fragment.show(fm, tag);
        return fragment;
    }

    public void showLoading(String msg) {
        // Passes 40 * 1000, which is 40000, as the third argument of showLoadingDialog.
        showLoadingDialog(true, msg, 40 * 1000);
    }

    public void dismissLoading() {
        // Posts the work to the UI thread, so the dismissal runs there whichever thread calls this
        // method.
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal once the fragment is detached, not added, or being removed.
                if (!isAdded() || isDetached() || isRemoving())
                    return;
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these checks asks ActivityHelper.removeFragmentSafely to drop the fragment when
        // the arguments, the key or the item is missing.
        if (getArguments() == null) {
            ActivityHelper.removeFragmentSafely(this);
        }
        Bundle bundle = getArguments();
        if (!bundle.containsKey("KEY_SHARE_ITEM_BEAN")) {
            ActivityHelper.removeFragmentSafely(this);
        }
        shareItem = bundle.getParcelable("KEY_SHARE_ITEM_BEAN");
        if (shareItem == null) {
            ActivityHelper.removeFragmentSafely(this);
        }

        // Built here rather than on first use, so getShareCallback returns a non-null callback by
        // the time options can be clicked.
        shareCallback = new ShareCallbackImpl();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from the currently enabled entry ids and disables entry 6, so that channel is not
        // offered. The switch below also has no case for option 6.
        int[] ids = ShareEntryUtils.computeEnabledEntryIds();
        ShareEntryUtils.markDisabled(ids, 6);
        clickListener = new ShareLinkView(getContext(), ids);
        clickListener.setListener(new OptionClickListener());
        // Closing the view by any path also removes the fragment. Allowing state loss lets this
        // work even after the state has been saved.
        clickListener.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAllowingStateLoss();
            }
        });
        return clickListener;
    }

    public class OptionClickListener implements ShareChannelView.OnItemSelectedListener {

        @Override
        public void onItemSelected(int option) {
            // Builds a new session on each click from the current shareItem, so the
            // setIncludeDetails call in case 1 affects only that one share.
            ShareLinkSession session = new ShareLinkSession(getShareItem(ShareLinkDialogFragment.this));
            switch (option) {
                case 0:
                    // Options 0, 1, 5, 7 and 8 receive the activity through a WeakReference, so
                    // the flow does not keep the activity alive.
                    QqShareFlows.shareQqFromDownload(
                            session.getStringCreator(),
                            session.getUrlCreator(),
                            session.getImageCreator(),
                            new WeakReference<Activity>(ShareLinkDialogFragment.this.getActivity()),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 1:
                    // Only the option 1 path turns on details before handing the session's
                    // creators over.
                    session.setIncludeDetails(true);
                    QqShareFlows.shareQzoneFromDownload(
                            session.getStringCreator(),
                            session.getUrlCreator(),
                            session.getImageCreator(),
                            new WeakReference<Activity>(ShareLinkDialogFragment.this.getActivity()),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 2:
                    // Options 2 and 3 pass a bytes creator in place of the url creator and get no
                    // activity reference.
                    ShareBundleSender.shareLinkToSession(
                            session.getStringCreator(),
                            session.getBytesCreator(),
                            session.getImageCreator(),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 3:
                    ShareBundleSender.shareLinkToTimeline(
                            session.getStringCreator(),
                            session.getBytesCreator(),
                            session.getImageCreator(),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 4:
                    // Option 4 is the only path that gets string, url, bytes and image creators
                    // together.
                    ShareMessageSender.shareLink(
                            session.getStringCreator(),
                            session.getUrlCreator(),
                            session.getBytesCreator(),
                            session.getImageCreator(),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 5:
                    ShareFlows.shareEmailFromDownload(
                            session.getStringCreator(),
                            session.getImageCreator(),
                            new WeakReference<Activity>(ShareLinkDialogFragment.this.getActivity()),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 7:
                    // Option 7 receives only the image creator, the activity and the contract,
                    // with no string creator.
                    ShareFlows.copyOutLink(
                            session.getImageCreator(),
                            new WeakReference<Activity>(ShareLinkDialogFragment.this.getActivity()),
                            new ShareContractHelper(
                                    option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                case 8:
                    ShareFlows.shareOutLinkFromDownload(
                            session.getStringCreator(),
                            session.getImageCreator(),
                            new WeakReference<Activity>(ShareLinkDialogFragment.this.getActivity()),
                             new ShareContractHelper(
                                     option,
                                    getShareCallback(ShareLinkDialogFragment.this)));
                    break;
                // Option 6 and any unknown value do nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Callback that every flow started from this dialog reports to; the channel argument is
     * ignored and all options are treated alike.
     */
    public class ShareCallbackImpl implements PickerCallback {

        @Override
        public void onShareInfo(int channel, String msg) {
            showBubble(msg);
        }

        @Override
        public void onShareLoadingProgress(int channel, int progress, long total) {
        }

        /**
         * Closes the loading dialog opened by onShareLoading. Progress reports in
         * onShareLoadingProgress are ignored.
         */
        @Override
        public void onFinishLoading(int channel, int cloudStatus) {
            dismissLoading();
        }

        @Override
        public void onShareFinish(int channel) {
            // Closes this dialog once a flow reports it is done, allowing state loss as in the
            // dismiss listener.
            dismissAllowingStateLoss();
        }

        @Override
        public void onShareSuccess(int channel, String successMsg) {
            showBubbleSuc(successMsg);
        }

        @Override
        public void onShareError(int channel, ShareException error, int cloudStatus, String failMsg, boolean isAllFail) {
            // A failure shows the fail bubble only when isAllFail is true; other failures show
            // nothing.
            if (isAllFail) {
                showBubbleFail(failMsg);
            }
        }

        @Override
        public void onShareLoading(int channel, int cloudStatus, String mesg) {
            showLoading(mesg);
        }
    }

    /**
     * Static accessors that the inner classes use to reach the fragment's item and callback.
     */
    public static ShareLinkItemBean getShareItem(ShareLinkDialogFragment input) {
        return input.shareItem;
    }

    public static PickerCallback getShareCallback(ShareLinkDialogFragment input) {
        return input.shareCallback;
    }
}
