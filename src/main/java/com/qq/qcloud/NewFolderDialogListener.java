/*
 * Runs when the new-folder dialog is confirmed. It reads the typed name, trimmed of surrounding
 * spaces. A name that fails the picker's check creates nothing. Otherwise the folder is made and
 * the picker opens it.
 */
package com.qq.qcloud;

import android.content.DialogInterface;

import com.qq.qcloud.widget.InputDialog;

import java.io.File;

/**
 * Creates the folder named in the picker's new-folder dialog and opens it.
 */
final class NewFolderDialogListener implements DialogInterface.OnClickListener {

    private final LocalFolderPickerActivity activity;

    NewFolderDialogListener(LocalFolderPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ((InputDialog) dialog).getEditText().getText().toString().trim();
        if (LocalFolderPickerActivity.checkFolderName(activity, name)) {
            // Opens the folder returned by createFolder.
            File folder = LocalFolderPickerActivity.createFolder(activity, name);
            LocalFolderPickerActivity.showDirectory(activity, folder);
        }
    }
}
