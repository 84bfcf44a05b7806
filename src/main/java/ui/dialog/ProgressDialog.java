/*
 * Fragment dialog showing a progress indicator with an optional message over a transparent,
 * undimmed, full-screen window. newInstance stores which of two layouts to use in the arguments,
 * while the message and cancel id are set by the caller before the view is created and are saved
 * and restored across recreation. Cancelling reports the cancel id to performClick when one was
 * set.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.qcloud.R;

/**
 *
 * A dialog which show progress bar and message.
 *
 */
public class ProgressDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY_DEFAULT_STYLE = "KEY_DEFAULT_STYLE";

    /**
     * -1 means cancelling reports nothing to performClick.
     */
    public int cancelId = -1;

    public TextView messageView;

    public String message = "";

    public ProgressDialog() {
    }

    @SuppressWarnings("deprecation")
    public static ProgressDialog newInstance(boolean defaultStyle) {
        ProgressDialog frag = new ProgressDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DEFAULT_STYLE, defaultStyle);
        frag.setArguments(bundle);

        return frag;
    }

    public final void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is made transparent and undimmed and fills the screen, and outside
            // touches do not cancel it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        getDialog().setCanceledOnTouchOutside(false);
        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCancelId(int cancelId) {
        this.cancelId = cancelId;
    }

    /**
     * Only read in onCreateView, so it has to be called before the view is created to take effect.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (-1 != cancelId) {
            super.performClick(cancelId, false);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored values replace those set by the setters; the style flag always comes from the
        // arguments.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("msg");
            cancelId = savedInstanceState.getInt("cancel_id");
        }
        boolean isDefaultStyle = getArguments().getBoolean(KEY_DEFAULT_STYLE, false);

        View view = inflater.inflate(isDefaultStyle ? R.layout.fragment_progress_dialog_default : R.layout.fragment_progress_dialog, container, false);
        messageView = (TextView) view.findViewById(R.id.custom_round_progress_message);

        // A null or empty message hides the message view.
        if (message != null && !message.equals("")) {
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        setupWindow();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read at the start of onCreateView.
        outState.putString("msg", message);
        outState.putInt("cancel_id", cancelId);
        super.onSaveInstanceState(outState);
    }

}
