package com.qq.qcloud.wt;

import android.content.DialogInterface;

/**
 * The user confirmed deleting the file shown: its history row goes, and the file itself when it
 * was received.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ViewFilesMain activity;
    private final String path;
    private final int transferType;
    private final String fileUuid;

    DeleteConfirmListener(ViewFilesMain activity, String path, int transferType, String fileUuid) {
        this.activity = activity;
        this.path = path;
        this.transferType = transferType;
        this.fileUuid = fileUuid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ViewFilesMain.deleteFileRecord(activity, fileUuid);
        ViewFilesMain.onFileDeleted(activity, path, transferType);
    }
}
