/*
 * Builds a dialog that lists options from a DialogOptionArgs bundle: an optional title, a cancel
 * button, and one button for each entry in the parallel lists buttonTexts, buttonIds and
 * buttonStyles. Each option button stores its id as a view tag. onClick passes that id and the
 * original arguments to a DialogClickListener, trying the parent fragment first and then the
 * hosting activity. The listener's boolean result decides whether the dialog stays open, and
 * setupWindow is protected so a subclass can restyle the window.
 */
package com.qq.qcloud.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

import ui.dialog.BaseDialogFragment;

public class DialogListOptionFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The args are turned into the fragment arguments so they survive fragment recreation, and
     * onCreateView and onClick read them back from there.
     */
    public static DialogListOptionFragment newInstance(DialogOptionArgs args) {
        final DialogListOptionFragment fragment = new DialogListOptionFragment();
        fragment.setArguments(args.toBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DialogOptionArgs args = DialogOptionArgs.fromBundle(getArguments());

        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_list_option_dialog, container, false);
        final TextView titleTV = (TextView) view.findViewById(R.id.dialog_title_tv);
        if (args.title != null) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(args.title);
        } else titleTV.setVisibility(View.GONE);

        final Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        final LinearLayout buttonsLL = (LinearLayout) view.findViewById(R.id.dialog_btn_list_ll);
        // The loop runs over buttonTexts, so buttonIds and buttonStyles need at least as many
        // entries, matched by index.
        for (int i = 0; i < args.buttonTexts.size(); ++i) {
            // Each button is inflated without a parent and added to buttonsLL in order, so the
            // buttons appear top to bottom in list order.
            final LinearLayout buttonItem = (LinearLayout) inflater.inflate(R.layout.dialog_operator_btn_blue, null);
            final Button button = (Button) buttonItem.findViewById(R.id.button);
            button.setText(args.buttonTexts.get(i));
            button.setOnClickListener(this);
            button.setTag(args.buttonIds.get(i));
            final int type = args.buttonStyles.get(i);
            int backgroudLayout;
            // Style 0 and any unknown value give the blue background, while 1 and 2 both give
            // white; for styles [1, 7] the first button is white and the second blue.
            switch (type) {
                case 0:
                    backgroudLayout = R.drawable.btn_alert_blue_s;
                    break;
                case 1:
                    backgroudLayout = R.drawable.btn_alert_white_s;
                    break;
                case 2:
                    backgroudLayout = R.drawable.btn_alert_white_s;
                    break;
                default:
                    backgroudLayout = R.drawable.btn_alert_blue_s;
                    break;
            }
            button.setBackgroundResource(backgroudLayout);
            buttonsLL.addView(buttonItem);
        }

        setupWindow();
        return view;
    }

    protected void setupWindow() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        final Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof DialogClickListener) {
            // When the listener returns false the dialog closes, and when it returns true the
            // dialog stays open; the tag is the Integer stored from buttonIds and is unboxed here.
            if (!((DialogClickListener) parentFragment).onDialogClick((int) v.getTag(), getArguments()))
                dismiss();
        } else if (getActivity() instanceof DialogClickListener) {
            // This branch runs only when no listening parent fragment exists; if neither the
            // parent nor the activity listens, the click does nothing and the dialog stays open.
            if (!((DialogClickListener) getActivity()).onDialogClick((int) v.getTag(), getArguments()))
                dismiss();
        }
    }
}
