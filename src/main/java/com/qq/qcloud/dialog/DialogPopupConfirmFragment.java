/*
 * A version of the option-list dialog that slides up from the bottom of the screen over a
 * half-dimmed background. It reuses the parent's onClick, so option buttons still report their
 * tagged ids to a DialogClickListener. It builds its own layout with white buttons that all share
 * one style and uses its own cancel listener. Window setup happens in onStart rather than during
 * view creation.
 */
package com.qq.qcloud.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

public class DialogPopupConfirmFragment extends DialogListOptionFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_popup_style);
    }

    /**
     * The parent's onCreateView is not called, so the parent's setupWindow call and per-button
     * styles are skipped here and buttonStyles is ignored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DialogOptionArgs args = DialogOptionArgs.fromBundle(getArguments());
        final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.fragment_popup_confirm_dialog, container, false);
        // The title view is only changed when a title exists; otherwise its visibility is whatever
        // the layout declares.
        if (args.title != null) {
            final TextView titleTV = (TextView) ll.findViewById(R.id.dialog_title_tv);
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(args.title);
        }

        final Button cancelButton = (Button) ll.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));

        final LinearLayout buttonsLL = (LinearLayout) ll.findViewById(R.id.dialog_btn_list_ll);
        for (int i = 0; i < args.buttonTexts.size(); ++i) {
            final LinearLayout buttonItem = (LinearLayout) inflater.inflate(R.layout.dialog_operator_btn_white, null);
            final Button button = (Button) buttonItem.findViewById(R.id.button);
            button.setText(args.buttonTexts.get(i));
            button.setOnClickListener(this);
            button.setTag(args.buttonIds.get(i));
            buttonsLL.addView(buttonItem);
        }
        return ll;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    /**
     * Called from onStart, so these attributes are applied again each time the dialog becomes
     * visible; a dimAmount of 0.5 darkens the content behind by half.
     */
    @Override
    protected final void setupWindow() {
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.5f;
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.main_menu_animstyle);
    }
}
