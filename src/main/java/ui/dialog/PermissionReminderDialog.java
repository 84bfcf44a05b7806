/*
 * Builds its AlertDialog from public fields that the chained setters fill before the fragment is
 * shown; onCreateDialog reads title, content and listener when the dialog is created.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Explains why a permission is needed before the system asks for it. Confirming closes the dialog
 * and runs the listener, which then makes the real permission request; cancelling only closes it.
 */
public class PermissionReminderDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public String title;
    public String content;
    public OnConfirmListener listener;

    /**
     * Each setter returns this, so calls can be chained before show().
     */
    public PermissionReminderDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionReminderDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PermissionReminderDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null title or content leaves that part out of the dialog.
        if (title != null) {
            builder.setTitle(title);
        }
        if (content != null) {
            builder.setMessage(content);
        }
        // This button has no click listener, so cancel only closes the dialog and never calls the
        // listener.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first and allows state loss, so the click still works after the
                // activity has saved its state; the listener runs afterwards, and only if one was
                // set.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        return builder.create();
    }
}
