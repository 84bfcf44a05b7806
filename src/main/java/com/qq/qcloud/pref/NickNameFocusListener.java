package com.qq.qcloud.pref;

import android.view.View;
import android.widget.EditText;

/**
 * Moves the cursor of the nick name field to the end of the text when it gains focus.
 */
public class NickNameFocusListener implements View.OnFocusChangeListener {
    private final NickNameMain activity;

    public NickNameFocusListener(NickNameMain activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            EditText edit = (EditText) v;
            edit.setSelection(edit.getText().length());
        }
    }
}
