/*
 * Shows an alert dialog with a single-line name field; on confirm, a non-empty trimmed name goes
 * to a photo group create operation. A failure is shown as a short toast posted to the UI thread,
 * with the server's message or a default text. Success needs no action here.
 */
package com.qq.qcloud.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import app.fileops.PhotoGroupCreateOperation;
import callback2.SingleCloudCallback;

/**
 * Asks for the name of a new group and creates it in the cloud; the group lists follow the meta
 * data once the group comes back from the sync.
 */
public class CreateGroupDialog extends DialogFragment {
    private static final String ARG_GROUP_TYPE = "group_type";
    private static final String ARG_GROUP_ID = "group_id";

    /**
     * @param groupType the kind of group to create (2: photo group)
     * @param groupId the group the new one is made from, 0 for none
     */
    public static CreateGroupDialog newInstance(int groupType, long groupId) {
        // The arguments go in a Bundle, so they survive the system recreating the fragment.
        CreateGroupDialog dialog = new CreateGroupDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_TYPE, groupType);
        args.putLong(ARG_GROUP_ID, groupId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setHint(R.string.create_group_name_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_group_title)
                .setView(input)
                .setNegativeButton(R.string.cancel_text, null)
                .setPositiveButton(R.string.create_group_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a name of only spaces counts as empty; the dialog then
                        // closes without sending a request.
                        String name = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            createGroup(name);
                        }
                    }
                })
                .create();
    }

    /**
     * Static, so the callback holds no reference to the dialog, which may already be gone when the
     * result arrives.
     */
    private static void createGroup(String name) {
        new PhotoGroupCreateOperation(new SingleCloudCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The application is used for both the string and the toast, so neither depends on
                // an activity still being alive.
                final VelneliaApplication app = VelneliaApplication.getInstance();
                // A null or empty server message falls back to the generic failure text, for
                // example "" gives R.string.create_group_failed.
                final String msg = TextUtils.isEmpty(errorMsg) ? app.getString(R.string.create_group_failed) : errorMsg;
                com.tencent.component.utils.ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess() {
            }
        }, name).createGroup();
    }
}
