/*
 * Shows the share channel dialog for a plain text and sends the text through the chosen channel.
 * The text travels in the arguments under "bundle_key_text", and onCreate copies it into text.
 * Each click handler wraps text in a ShareTextBuilder and BitmapShareCreator, then hands it to
 * that channel's sender with a ShareContractHelper holding the option number and shareCallback.
 * ShareResultListener turns results into bubbles and closes the dialog when a flow finishes.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.share.wording.ShareTextBuilder;
import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;
import app.share5.ShareFlows;
import app.share5.ShareMessageSender;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.BitmapShareCreator;
import ui.dialog.BaseDialogFragment;
import app.share5.PickerCallback;
import share.ShareEntryUtils;

import java.lang.ref.WeakReference;

/**
 * 分享文本
 */
public class ShareTextDialogFragment extends BaseDialogFragment {

    /**
     * Set in onCreate only when the argument text is non-empty; otherwise it stays null.
     */
    public String text;
    /**
     * Kept so onDestroyView can detach the dismiss listener and close the dialog.
     */
    public Dialog dialog;
    public PickerCallback shareCallback;

    public static ShareTextDialogFragment newInstance(String text) {
        ShareTextDialogFragment fragment = new ShareTextDialogFragment();
        fragment.setArguments(createArgs(text));
        return fragment;
    }

    public static ShareTextDialogFragment showTextDialog(String text,
                                                         FragmentManager fm,
                                                         String tag) {
        // Null or empty text shows nothing and returns null, so callers must check the result.
        if (TextUtils.isEmpty(text)) return null;
        ShareTextDialogFragment fragment = newInstance(text);
        fragment.show(fm, tag);
        return fragment;
    }

    public static Bundle createArgs(String shareText) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_text", shareText);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shareText = getArguments() == null ? null
                : getArguments().getString("bundle_key_text");
        // Missing or empty text asks for the fragment to be removed and leaves text unset.
        if (TextUtils.isEmpty(shareText)) {
            ActivityHelper.removeFragmentSafely(this);
        } else {
            text = shareText;
        }

        shareCallback = new ShareResultListener();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Disables entries 5, 7 and 6, which matches the options with no case in the switch below.
        int[] ids = ShareEntryUtils.computeEnabledEntryIds();
        ShareEntryUtils.markDisabled(ids, 5);
        ShareEntryUtils.markDisabled(ids, 7);
        ShareEntryUtils.markDisabled(ids, 6);
        ShareLinkView dialog = new ShareLinkView(getContext(), ids);
        dialog.setListener(new OptionClickListener());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAllowingStateLoss();
            }
        });
        this.dialog = dialog;
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            // Clears the listener before dismissing, so closing the dialog during view teardown
            // does not call dismissAllowingStateLoss again.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    public class OptionClickListener implements ShareChannelView.OnItemSelectedListener {

        @Override
        public void onItemSelected(int option) {
            // Options 5, 6 and 7 have no case and do nothing. Each static click helper forwards to
            // the matching onClick method.
            switch (option) {
                case 0:
                    clickQQFriends(ShareTextDialogFragment.this);
                    break;
                case 1:
                    clickQzone(ShareTextDialogFragment.this);
                    break;
                case 3:
                    clickWXTimeline(ShareTextDialogFragment.this);
                    break;
                case 4:
                    clickWW(ShareTextDialogFragment.this);
                    break;
                case 2:
                    clickWX(ShareTextDialogFragment.this);
                    break;
                case 8:
                    clickOthers(ShareTextDialogFragment.this);
                    break;
            }
        }
    }

    public class ShareResultListener implements PickerCallback {

        @Override
        public void onShareInfo(int channel, String msg) {
            showBubble(msg);
        }

        /**
         * No loading dialog is shown for text shares, so this method, onFinishLoading and
         * onShareLoading all do nothing.
         */
        @Override
        public void onShareLoadingProgress(int channel, int progress, long total) {

        }

        @Override
        public void onFinishLoading(int channel, int cloudStatus) {

        }


        @Override
        public void onShareFinish(int channel) {
            dismissAllowingStateLoss();
        }

        @Override
        public void onShareSuccess(int channel, String mesg) {
            showBubbleSuc(mesg);
        }

        @Override
        public void onShareError(int channel, ShareException error, int cloudStatus, String errorMsg, boolean hasBubbled) {
            // Shows the plain bubble, not the fail bubble, and only when hasBubbled is true.
            if (hasBubbled) {
                showBubble(errorMsg);
            }
        }

        @Override
        public void onShareLoading(int channel, int cloudStatus, String loadingText) {

        }
    }

    /**
     * Static wrappers that let OptionClickListener call the fragment's final click methods.
     */
    public static void clickWW(ShareTextDialogFragment input) {
        input.onClickWW();
    }

    public static void clickWX(ShareTextDialogFragment input) {
        input.onClickWX();
    }

    public static void clickWXTimeline(ShareTextDialogFragment input) {
        input.onClickWXTimeline();
    }

    public static void clickQzone(ShareTextDialogFragment input) {
        input.onClickQzone();
    }

    public static void clickQQFriends(ShareTextDialogFragment input) {
        input.onClickQQFriends();
    }

    public static void clickOthers(ShareTextDialogFragment input) {
        input.onClickOthers();
    }

    /**
     * Each click builds a fresh creator from the current text. The number passed, here 4, is the
     * same as the dialog option number.
     */
    public final void onClickWW() {
        ShareMessageSender.shareText(
                new BitmapShareCreator(new ShareTextBuilder(text)),
                new ShareContractHelper(
                        4,
                        shareCallback));
    }

    public final void onClickWX() {
        ShareBundleSender.shareTextToSession(
                new BitmapShareCreator(new ShareTextBuilder(text)),
                new ShareContractHelper(
                        2,
                        shareCallback));
    }

    public final void onClickWXTimeline() {
        ShareBundleSender.shareTextToTimeline(
                new BitmapShareCreator(new ShareTextBuilder(text)),
                new ShareContractHelper(
                        3,
                        shareCallback));
    }

    /**
     * Option 1 goes through shareQqLegacy and option 0 through shareQqDirect. Both pass the
     * activity through a WeakReference.
     */
    public final void onClickQzone() {
        QqShareFlows.shareQqLegacy(
                new BitmapShareCreator(new ShareTextBuilder(text)),
                new WeakReference<Activity>(ShareTextDialogFragment.this.getActivity()),
                new ShareContractHelper(
                        1,
                        shareCallback));
    }

    public final void onClickQQFriends() {
        QqShareFlows.shareQqDirect(
                new BitmapShareCreator(new ShareTextBuilder(text)),
                new WeakReference<Activity>(ShareTextDialogFragment.this.getActivity()),
                new ShareContractHelper(
                        0,
                        shareCallback));
    }

    /**
     * Option 8 sends the text with sendOutLinkDirect.
     */
    public final void onClickOthers() {
        ShareFlows.sendOutLinkDirect(
                new BitmapShareCreator(new ShareTextBuilder(text)),
                new WeakReference<Activity>(ShareTextDialogFragment.this.getActivity()),
                new ShareContractHelper(
                        8,
                        shareCallback));
    }
}
