package com.qq.qcloud.widget;

import android.app.Dialog;
import android.content.Context;

import com.qq.qcloud.R;

/**
 * The dialog in which a screen asks the user to pick a local folder; it is titled for that.
 */
public class FolderPickerDialog extends Dialog {
    public FolderPickerDialog(Context context) {
        super(context);
        setTitle(R.string.save_file_to_item_choose_dir_title);
    }
}
