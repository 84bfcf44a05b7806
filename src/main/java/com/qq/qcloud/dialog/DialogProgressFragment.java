/*
 * Shows a progress dialog for a file transfer. It has an optional title, file name and state text,
 * a horizontal bar with percentage and size text, and up to two buttons, all set up from a
 * ProgressDialogConfig passed through the fragment arguments. Callers report progress with
 * updateProgress, which may be called before the view exists. The sizes are kept in fields, saved
 * with the instance state and applied when onCreateView builds the view. Button clicks and
 * cancellation both report ids through handleDialogResult, and the show overrides commit with
 * state loss allowed so the dialog can be shown after the host has saved its state.
 */
package com.qq.qcloud.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.FileSizeFormatter;
import com.qq.qcloud.widget.HorizontalProgressBar;

public class DialogProgressFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY_CUR_SIZE = "cur_size";
    private static final String KEY_TOTAL_SIZE = "total_size";

    private HorizontalProgressBar progressBar;
    private TextView percentView;
    private TextView numberView;

    /**
     * Rebuilt from the arguments in each onCreateView; onCancel reads the negative id from it, so
     * it is only set once the view has been created.
     */
    private ProgressDialogConfig config;

    // kept in the saved state so the progress survives recreation
    private long curSize, totalSize;

    public static DialogProgressFragment newInstance(ProgressDialogConfig config) {
        final DialogProgressFragment fragment = new DialogProgressFragment();
        if (config != null)
            fragment.setArguments(config.toBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        config = new ProgressDialogConfig();
        config.loadFromBundle(getArguments());

        // Saved sizes replace any values set on the fields before recreation.
        if (savedInstanceState != null) {
            curSize = savedInstanceState.getLong(KEY_CUR_SIZE);
            totalSize = savedInstanceState.getLong(KEY_TOTAL_SIZE);
        }

        final View rootView = inflater.inflate(R.layout.fragment_download_dialog, container, false);

        final TextView titleView = (TextView) rootView.findViewById(R.id.dlg_title);
        // With a title, the divider under the message is hidden; without one, the title and its
        // divider are hidden instead.
        if (config.hasTitle()) {
            titleView.setText(config.getTitle());
            titleView.setGravity(config.getTitleGravity());
            rootView.findViewById(R.id.dlg_message_divider).setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            rootView.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
        }

        final Button negativeButton = (Button) rootView.findViewById(R.id.dlg_btn_negative);
        final Button positiveButton = (Button) rootView.findViewById(R.id.dlg_btn_positive);

        // The button text is replaced only when a text is given; otherwise the layout's text
        // stays. Whether each button is visible is decided separately by the isVisible flags
        // below.
        final boolean showNegativeButton = config.getNegativeText() != null;
        if (showNegativeButton) {
            negativeButton.setText(config.getNegativeText());
        }
        final boolean showPositiveButton = config.getPositiveText() != null;
        if (showPositiveButton) {
            positiveButton.setText(config.getPositiveText());
        }

        if (!config.isPositiveVisible()) {
            positiveButton.setVisibility(View.GONE);
            // A single divider sits between the two buttons, so hiding either button also hides
            // it.
            rootView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }
        if (!config.isNegativeVisible()) {
            negativeButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }

        // The tags hold the configured ids, and onClick reads them back to report which button was
        // pressed.
        negativeButton.setOnClickListener(this);
        negativeButton.setTag(config.getNegativeId());
        positiveButton.setOnClickListener(this);
        positiveButton.setTag(config.getPositiveId());

        final TextView fileNameView = (TextView) rootView.findViewById(R.id.file_name);
        final boolean showFileName = config.getFileName() != null;
        if (showFileName) {
            fileNameView.setText(config.getFileName());
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            fileNameView.setVisibility(View.INVISIBLE);
        }

        final TextView fileStateView = (TextView) rootView.findViewById(R.id.file_state);
        final boolean showFileState = config.getFileState() != null;
        if (showFileState) {
            fileStateView.setText(config.getFileState());
        } else {
            fileStateView.setVisibility(View.INVISIBLE);
        }

        this.progressBar = (HorizontalProgressBar) rootView.findViewById(R.id.progress_bar);
        this.percentView = (TextView) rootView.findViewById(R.id.progress_percent);
        this.numberView = (TextView) rootView.findViewById(R.id.progress_number);
        progressBar.setProgress(0);

        // Applies any progress stored earlier, or restored after recreation, to the views just
        // found.
        updateProgress(curSize, totalSize);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    /**
     * Stores the sizes and refreshes whichever views exist; if there is no view yet, only the
     * fields change.
     */
    public final void updateProgress(long curSize, long totalSize) {
        this.curSize = curSize;
        this.totalSize = totalSize;

        final int percentage;
        // A total of zero gives 0% instead of dividing by zero.
        if (totalSize == 0) {
            percentage = 0;
        } else {
            // Integer division truncates: 512 of 2048 bytes gives 51200 / 2048 = 25, shown as
            // "25%"; 2047 of 2048 gives 99, and 100 appears only when curSize reaches totalSize.
            percentage = (int) (curSize * 100 / totalSize);
        }
        if (progressBar != null) {
            progressBar.setProgress(percentage);
        }
        if (percentView != null) {
            percentView.setText(percentage + "%");
        }
        if (numberView != null) {
            numberView.setText(FileSizeFormatter.formatSize(curSize) + "/" + FileSizeFormatter.formatSize(totalSize));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putLong(KEY_CUR_SIZE, curSize);
        bundle.putLong(KEY_TOTAL_SIZE, totalSize);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onClick(View v) {
        // Passing true separates a button press from the cancel path below, which passes false.
        super.handleDialogResult((int) v.getTag(), true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A negative id of -1 means cancelling reports nothing; otherwise a cancel by back press
        // or outside touch is reported as the negative button with false.
        if (-1 != config.getNegativeId()) {
            super.handleDialogResult(config.getNegativeId(), false);
        }
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss avoids the IllegalStateException that a normal commit throws
        // after onSaveInstanceState, but the add may then be lost if the host is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(this, tag).commitAllowingStateLoss();
    }

}
