/*
 * Shows a full-screen, undimmed loading indicator whose message and cancel id are set through
 * setters before showing and are kept across recreation through saved state. The arguments bundle
 * only chooses between two layouts. In the default style a non-empty message is shown; otherwise
 * the message is hidden until showMessage is called. Cancelling reports the cancel id through the
 * base class, but only when one was set.
 */
package com.qq.qcloud.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.qcloud.R;

public class DialogLoadingFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * This argument key chooses the layout that shows the message, and newInstance(true) selects
     * it.
     */
    public static final String KEY_DEFAULT_STYLE = "KEY_DEFAULT_STYLE";

    private static final String KEY_MSG = "msg";
    private static final String KEY_CANCEL_ID = "cancel_id";

    private String msg = "";
    /**
     * A value of -1 means onCancel reports no result.
     */
    private int cancelId = -1;
    private TextView tvMsg;

    public static DialogLoadingFragment newInstance(boolean loadingWithMessage) {
        final DialogLoadingFragment fragment = new DialogLoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DEFAULT_STYLE, loadingWithMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the message and cancel id after recreation; on first creation the values from
        // the setters stay in place.
        if (savedInstanceState != null) {
            msg = savedInstanceState.getString(KEY_MSG);
            cancelId = savedInstanceState.getInt(KEY_CANCEL_ID);
        }

        final int layoutId = (getArguments().getBoolean(KEY_DEFAULT_STYLE) ? R.layout.fragment_progress_dialog_default
                : R.layout.fragment_progress_dialog);
        final View loadingView = inflater.inflate(layoutId, container, false);

        tvMsg = (TextView) loadingView.findViewById(R.id.custom_round_progress_message);
        // A null or empty message hides the text view in both layouts.
        if (msg != null && !msg.equals("")) {
            if (getArguments().getBoolean(KEY_DEFAULT_STYLE)) {
                tvMsg.setVisibility(View.VISIBLE);
            } else {
                tvMsg.setVisibility(View.GONE);
            }

            tvMsg.setText(msg);
        } else {
            tvMsg.setVisibility(View.GONE);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside never cancels, but a back press still can, and that goes through
        // onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return loadingView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString(KEY_MSG, msg);
        bundle.putInt(KEY_CANCEL_ID, cancelId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    /**
     * This only takes effect when called before onCreateView builds the view; after that, use
     * showMessage.
     */
    public final void setMessage(String msg) {
        this.msg = msg;
    }

    public final void setCancelId(int cancelId) {
        this.cancelId = cancelId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelId != -1) {
            super.handleDialogResult(cancelId, false);
        }
        super.onCancel(dialog);
    }

    /**
     * Updates the live view when it exists and makes it visible in either layout style; before
     * onCreateView only the field is stored, and onCreateView applies it later.
     */
    public final void showMessage(String msg) {
        this.msg = msg;
        if (tvMsg != null) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }
}
