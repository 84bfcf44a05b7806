/*
 * Shows a confirm dialog, then views the original of the image the activity reports as current. A
 * confirm with the original already on the device only refreshes the current page of each detail
 * pager, which then shows the local file. Otherwise a download task is built for the item and
 * started through the WiFi transfer warning into a folder named from the user's uin. The dialog
 * itself does not refresh anything after the download; the page shows the original when it is next
 * refreshed.
 */
package com.qq.qcloud.activity.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.utils.FileUtils2;

import app.media.WifiTransferWarning;
import download.DownloadManager2;
import download.DownloadTask;

/**
 * Asks whether to view the original of the image the screen (an {@link ImageViewListener}) shows.
 * An original already on the device is shown at once; otherwise it is downloaded (with the usual
 * warning off WiFi) and shown once the page is refreshed.
 */
public class OriginImageSelectFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_FROM = "from";

    /**
     * @param title the dialog's title; empty for the default one
     * @param from where the original is asked for (3: the image viewer)
     */
    public static OriginImageSelectFragment newInstance(String title, int from) {
        OriginImageSelectFragment fragment = new OriginImageSelectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null or empty title, or missing arguments, falls back to the default "view origin
        // image" string.
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.operation_view_origin_image);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setNegativeButton(R.string.cancel_text, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewOrigin();
                    }
                })
                .create();
    }

    private void viewOrigin() {
        final FragmentActivity activity = getActivity();
        // Without an ImageViewListener activity there is no current item to act on, so the confirm
        // does nothing.
        if (!(activity instanceof ImageViewListener)) {
            return;
        }
        ListItems.CommonItem item = ((ImageViewListener) activity).getCurrentItem();
        if (item == null) {
            return;
        }
        // A local original needs no download; refreshing the page is enough for
        // DetailPageFragment.refresh to pick up its local path.
        if (item.hasLocalFile()) {
            refreshPage(activity);
            return;
        }
        final DownloadTask task = TransferCmdFactory.createDownloadCmd(item);
        // No task can be made for this item, so nothing is downloaded and the dialog just closes.
        if (task == null) {
            return;
        }
        final String destDir = FileUtils2.toFileName(Long.toString(VelneliaApplication.getInstance().getUin()));
        // The flow id is taken before the warning is shown, so the download started from the
        // callback uses the id reserved at confirm time.
        final String flowId = DownloadManager2.getInstance().nextIdString();
        new WifiTransferWarning(activity).showWarning(activity.getSupportFragmentManager(),
                new WifiTransferWarning.TransferCallback() {
                    @Override
                    public void forceTransfer(boolean isForce) {
                        // Runs only if the warning lets the transfer go ahead; the user's force
                        // choice is passed on negated.
                        DownloadManager2.getInstance().download(flowId, task, destDir, true, !isForce, null);
                    }
                });
    }

    /**
     * Walks only the fragments directly in the activity's fragment manager, so a detail pager
     * nested in a child fragment manager would not be refreshed. Each DetailFragmentBase found
     * refreshes its current page if it has one.
     */
    private static void refreshPage(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailFragmentBase) {
                DetailPageFragment page = ((DetailFragmentBase) fragment).getCurrentPage();
                if (page != null) {
                    page.refresh();
                }
            }
        }
    }
}
