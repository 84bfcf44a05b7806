/*
 * Supports renaming: detects when a new file name changes the extension and shows a confirm-only
 * warning dialog from either a Fragment or an activity.
 */
package com.qq.qcloud.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.FileUtils2;
import ui.dialog.InputDialog;

public class RenameDialogHelper {

    /**
     * 判断文件扩展名是否变更
     *
     * @param oldName 旧文件名
     * @param newName 新文件名
     * @return true 扩展名变更了  false 没有变更
     */
    public static boolean isExtensionChanged(String oldName, String newName) {
        String oldExtension = FileUtils2.getExtension(oldName);
        String newExtension = FileUtils2.getExtension(newName);
        // The extensions from FileUtils2 are compared with String.equals, so any difference
        // between them counts as a change.
        return !oldExtension.equals(newExtension);
    }

    /**
     * 弹出扩展名变化警告框
     *
     */
    public static void showRenameExtDialog(Fragment mFragment) {
        InputDialog.Builder builder = new InputDialog.Builder();
        // Input is disabled so the dialog only asks for confirmation; the host tells the outcome
        // apart by button id, 111 to continue and 211 for the negative button.
        builder
                .setMessage(mFragment.getString(R.string.rename_file_ext_dialog_msg))
                .setInputEnable(false)
                .setNegaBtnId(211)
                .setPosBtn(mFragment.getString(R.string.contitue), 111);
        // Uses the child fragment manager, whereas the activity overload uses the support fragment
        // manager; both show under the tag tag_rename_ext.
        builder.create().show(mFragment.getChildFragmentManager(), "tag_rename_ext");
    }
/**
     * 弹出扩展名变化警告框
     *
     */
    public static void showRenameExtDialog(FragmentActivity mActivity) {
        InputDialog.Builder builder = new InputDialog.Builder();
        builder
                .setMessage(mActivity.getString(R.string.rename_file_ext_dialog_msg))
                .setInputEnable(false)
                .setNegaBtnId(211)
                .setPosBtn(mActivity.getString(R.string.contitue), 111);
        builder.create().show(mActivity.getSupportFragmentManager(), "tag_rename_ext");
    }
}
