/*
 * Asks the user whether to transfer over a mobile network and reports the answer through a
 * TransferCallback. The constructor builds the dialog once and registers this object as its click
 * listener. showWarning stores the fragment manager and callback, then either shows the dialog or,
 * when not on mobile data, reports false at once. onDialogClick later reads those stored fields,
 * so showWarning must run before any click or any dismissWarning call.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.NetworkUtils2;

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

public class WifiTransferWarning implements OnDialogClickListener {

    private static final String TAG_TRANSFER_WARN = "transfer_warn";

    public AlertDialogFragment dialog;

    public FragmentManager fragmentManager;

    public TransferCallback callback;

    public Context context;

    public WifiTransferWarning(Context ctx) {
        this(ctx, ctx.getString(R.string.no_wifi_transfer));
    }

    public WifiTransferWarning(Context ctx, String message) {
        // Button ids 100 and 101 and cancel id 102 are the values onDialogClick switches on;
        // changing one here means changing the matching case.
        dialog = AlertDialogFragment.Builder.create().setMessage(message).setTitleGravity(3)
                .setPositiveButton(ctx.getString(R.string.no_wifi_transfer_upload), 100)
                .setNegativeButton(ctx.getString(R.string.no_wifi_transfer_aotu_upload), 101).setCancelId(102).build();
        dialog.setDialogClickListener(this);
        context = ctx;
    }

    public void showWarning(FragmentManager fragmentManager, TransferCallback callback) {
        // A destroyed manager ends the call with no dialog and no callback, so the caller hears
        // nothing back.
        if (fragmentManager.isDestroyed()){
            return;
        }
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        if (NetworkUtils2.isMobileNetwork(context)) {
            dialog.show(this.fragmentManager, TAG_TRANSFER_WARN);
            return;
        }
        if (callback != null) {
            callback.forceTransfer(false);
        }
    }

    public final void dismissWarning() {
        // Finds the dialog by its tag rather than through the dialog field, and needs
        // fragmentManager to have been set by showWarning.
        AlertDialogFragment warningDlg = (AlertDialogFragment) fragmentManager
                .findFragmentByTag(TAG_TRANSFER_WARN);
        if (warningDlg != null) {
            warningDlg.dismiss();
        }
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        switch (which) {
            case 100:
                dismissWarning();
                if (callback != null) {
                    callback.forceTransfer(true);
                }
                return true;
            case 101:
                dismissWarning();
                if (callback != null) {
                    callback.forceTransfer(false);
                }
                return true;
            // Cancelling reports false, like the second button, but makes no dismissWarning call.
            case 102:
                if (callback != null) {
                    callback.forceTransfer(false);
                }
                return true;
            default:
                return false;
        }
    }

    public interface TransferCallback {

        void forceTransfer(boolean force);
    }
}
