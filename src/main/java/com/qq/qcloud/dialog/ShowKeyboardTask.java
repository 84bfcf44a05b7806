package com.qq.qcloud.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the input field of an input dialog and opens the soft keyboard on it.
 */
public class ShowKeyboardTask implements Runnable {
    private final DialogInputFragment dialog;

    public ShowKeyboardTask(DialogInputFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.getActivity() == null || dialog.inputField == null) {
            return;
        }
        dialog.inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.inputField, InputMethodManager.SHOW_IMPLICIT);
    }
}
