package com.qq.qcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qq.qcloud.R;

/**
 * A sheet of buttons that rises from the bottom of the screen; each button's listener is set by
 * its id.
 */
public class ActionSheet extends Dialog {

    public ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action_sheet_ps);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setButtonListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }
}
