/*
 * Builds an AlertDialog list whose titles run parallel to a list of action codes, so the index of
 * a tapped row picks its code and onAction routes it. Details and move start other screens for a
 * result on the hosting Activity, which gets their replies; rename opens a second dialog and sends
 * the new name to the file system service, whose answer comes back on the main thread. The
 * callback hears each close of the menu and each successful rename.
 */
package com.qq.qcloud.dialog.moremenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.dialog.callback.MoreMenuCallback;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;

/**
 * The "more" menu of the image shown: its details, a move to another folder and a rename. Items
 * of a group, or not in the cloud, offer only their details. The details come back to the screen
 * under request 2003 and the picked folder of a move under request 113; a rename tells the
 * callback the new name.
 */
public class MoreMenuDialog {
    private static final int REQ_INFO = 2003;
    private static final int REQ_MOVE = 113;

    private final Context context;
    private final ListItems.CommonItem item;
    private MoreMenuCallback callback;
    private AlertDialog dialog;

    public MoreMenuDialog(Context context, MoreMenuCallback callback, ListItems.CommonItem item) {
        this.context = context;
        this.callback = callback;
        this.item = item;
    }

    /**
     * The listeners read this field when they fire, so a callback set after show still gets later
     * dismiss and rename events.
     */
    public void setCallback(MoreMenuCallback callback) {
        this.callback = callback;
    }

    public boolean isDismissed() {
        return dialog == null || !dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Codes and titles are appended in step, so index which maps to its code; rename takes
        // code 0, and any code but the two request codes falls to the rename branch of onAction.
        final List<Integer> actions = new ArrayList<Integer>();
        List<String> titles = new ArrayList<String>();
        actions.add(REQ_INFO);
        titles.add(context.getString(R.string.image_info));
        // Only a FileItem can be group-owned. A null item leaves just the details row, index 0
        // mapping to 2003, and onAction then ignores the pick.
        boolean groupOwned = item instanceof ListItems.FileItem && ((ListItems.FileItem) item).isGroupOwned();
        if (item != null && !groupOwned && !item.isExternal()) {
            actions.add(REQ_MOVE);
            titles.add(context.getString(R.string.action_move));
            actions.add(0);
            titles.add(context.getString(R.string.action_rename));
        }
        dialog = new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onAction(actions.get(which));
                    }
                })
                .create();
        // Runs on every close, also after a row is picked, since a list dialog closes itself on a
        // pick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog.show();
    }

    private void onAction(int action) {
        // Starting a screen for a result needs an Activity, so with a plain Context every pick
        // does nothing.
        if (item == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (action == REQ_INFO) {
            ViewInfoActivity.startForResult(activity, item, REQ_INFO);
        } else if (action == REQ_MOVE) {
            Intent intent = new Intent(activity, PickerVelneliaFolderActivity.class);
            PickerVelneliaFolderActivity.putPickDirMode(intent);
            activity.startActivityForResult(intent, REQ_MOVE);
        } else {
            showRename();
        }
    }

    private void showRename() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(item.getName());
        new AlertDialog.Builder(context)
                .setTitle(R.string.action_rename)
                .setView(input)
                .setNegativeButton(R.string.cancel_text, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Trimmed, so a name of spaces alone counts as empty and gets the toast; a
                        // name equal to the current one closes the dialog and sends no request.
                        String newName = input.getText().toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            Toast.makeText(context, R.string.rename_empty_name, Toast.LENGTH_SHORT).show();
                        } else if (!newName.equals(item.getName())) {
                            rename(newName);
                        }
                    }
                })
                .show();
    }

    private void rename(final String newName) {
        // The main-looper handler runs onReceiveResult on the UI thread, where the toast and
        // callback can touch views; result code 0 means success, any other shows the failure
        // toast.
        ResultDispatcher result = new ResultDispatcher(new Handler(Looper.getMainLooper())) {
            @Override
            public void onReceiveResult(int resultCode, PackMap resultMap) {
                if (resultCode == 0) {
                    if (callback != null) {
                        callback.onRenamed(newName);
                    }
                } else {
                    Toast.makeText(context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Secret items take the safe-box rename, which needs no parent key or file type.
        if (item.isSecret) {
            FileSystemServiceHelper.renameSafeBoxFile(item.getCloudKey(), item.getName(), newName, result);
        } else {
            FileSystemServiceHelper.renameFile(item.getCloudKey(), item.getParentKey(), item.getName(), newName,
                    item.fileType, result);
        }
    }
}
