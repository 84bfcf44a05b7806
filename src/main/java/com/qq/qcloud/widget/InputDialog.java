package com.qq.qcloud.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog that asks for one line of text (a folder name, a new name). The buttons' listeners get
 * this dialog, whose {@link #getEditText()} holds what was typed.
 */
public class InputDialog extends AlertDialog {

    private final EditText editText;

    private InputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        setView(editText);
    }

    /**
     * @param hint shown in the empty field
     * @param cancelListener null just closes the dialog
     * @param okListener told when the user confirms
     */
    public static InputDialog create(Context context, String title, String hint, String ok, String cancel,
            DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        InputDialog dialog = new InputDialog(context);
        dialog.setTitle(title);
        dialog.editText.setHint(hint);
        dialog.setButton(BUTTON_POSITIVE, ok, okListener);
        dialog.setButton(BUTTON_NEGATIVE, cancel, cancelListener);
        return dialog;
    }

    /** The dialog whose cancel button just closes it. */
    public static InputDialog create(Context context, String title, String hint, String ok, String cancel,
            DialogInterface.OnClickListener okListener) {
        return create(context, title, hint, ok, cancel, null, okListener);
    }

    /** What the user typed. */
    public String getInputText() {
        return editText.getText().toString();
    }

    /**
     * As the other create, the typed text kept within the filters; cancelling just closes it. The
     * listener is a varargs parameter so that a call passing null as the cancel listener still
     * chooses the other create.
     */
    public static InputDialog create(Context context, String title, String hint, String ok, String cancel,
            android.text.InputFilter[] filters, DialogInterface.OnClickListener... okListener) {
        InputDialog dialog = create(context, title, hint, ok, cancel, (DialogInterface.OnClickListener) null, okListener[0]);
        dialog.editText.setFilters(filters);
        return dialog;
    }

    public EditText getEditText() {
        return editText;
    }
}
