/*
 * Builds its content in code: a vertical, centered box on a dark translucent background, holding a
 * ProgressBar and a message TextView that stays hidden until setMessage gives it text.
 */
package com.qq.qcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and an optional message, shown while work is in progress.
 */
public class LoadingDialog extends Dialog {

    public final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Adding 0.5 before the cast rounds twenty dp to the nearest pixel: density 1.5 gives
        // 30.5, cut to 30, and density 1.33 gives 27.1, cut to 27.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20 + 0.5f);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // ARGB: black with alpha 0xCC, about 80 percent opaque.
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the padding above the text, by integer division: 27 gives 13.
        messageView.setPadding(0, padding / 2, 0, 0);
        messageView.setVisibility(View.GONE);
        content.addView(messageView);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the dark box visible instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not close it; the back key still cancels it unless
        // setCancelable(false) is called.
        setCanceledOnTouchOutside(false);
    }

    /** The message under the spinner; an empty one hides it. */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Lays the dialog out for the orientation: across the screen when portrait. */
    public void setPortrait(boolean portrait) {
        getWindow().setLayout(portrait ? android.view.ViewGroup.LayoutParams.MATCH_PARENT
                : android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
