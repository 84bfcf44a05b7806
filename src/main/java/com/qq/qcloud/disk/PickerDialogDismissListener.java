package com.qq.qcloud.disk;

/** A closed picker dialog is dropped, so that the next time it is built anew. */
class PickerDialogDismissListener extends DialogDismissListener {

    PickerDialogDismissListener(DiskFilePickerActivity activity, int id) {
        super(activity, id);
    }
}
