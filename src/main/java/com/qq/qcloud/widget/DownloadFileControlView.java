/*
 * Shows either a progress row or a single action button for one file download, chosen by an int
 * state. setState stores the state, and refreshViewsByState switches which part is visible.
 * updateProgress fills the bar and percent text only while the state is downloading. Taps on the
 * cancel view always go to the ControlListener, while a tap on the action button is sent as
 * continue or finish according to the current state.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.progress.HorizontalProgressBar;

/**
 * 文件下载状态显示的视图，包含下载进度，重新下载的选项
 */
public class DownloadFileControlView extends FrameLayout {

    public View downloadingView;
    public HorizontalProgressBar progressBar;
    public TextView percentText;
    public TextView  speedText;
    public View cancelView;
    public Button actionButton;

    public ControlListener controlListener;

    /**
     * State.
     */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_CANCELLED = 1;
    public static final int STATE_FINISH = 2;

    /**
     * Starts as downloading, but visibility comes from the layout until setState or refresh
     * applies it.
     */
    public int state = 0;


    public DownloadFileControlView(Context context) {
        super(context);
        initView(context);
    }

    public DownloadFileControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public DownloadFileControlView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attach set to true makes the returned view this one, so the lookups below
        // search this view.
        View layout = inflater.inflate(R.layout.widget_downlaod_control, this, true);

        // In the layout editor the child views are never looked up, so every field below stays
        // null there.
        if (isInEditMode()) {
            return;
        }

        actionButton = (Button) layout.findViewById(R.id.action_button);
        downloadingView = layout.findViewById(R.id.downloading);
        progressBar = (HorizontalProgressBar) layout.findViewById(R.id.progress_bar);
        percentText = (TextView) layout.findViewById(R.id.progress_percent);
        speedText = (TextView) layout.findViewById(R.id.progress_speed);
        cancelView = layout.findViewById(R.id.downloading_cancel);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlListener != null) {
                    controlListener.onCancelClick();
                }
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // While downloading, the button is hidden and a tap on it sends nothing.
                if (state == STATE_CANCELLED) {
                    if (controlListener != null) {
                        controlListener.onContinueClick();
                    }
                } else if (state == STATE_FINISH) {
                    if (controlListener != null) {
                        controlListener.onFinishClick();
                    }
                }
            }
        });
    }

    public void updateProgress(long progress, long total) {
        if (state == STATE_DOWNLOADING) {
            double precent = 0;
            if (total != 0) {
                // Computed in long before the divide, so 512 of 2048 gives 25.0 and shows 25%; the
                // int cast truncates, so 99.9 shows 99%, and a zero total shows 0%.
                precent = (double)(progress * 100) / total;
            }

            progressBar.setProgress((int) precent);

            String percentStr = ((int) precent) + "%";
            percentText.setText(percentStr);
        }
    }

    public void setState(int state) {
        this.state = state;
        refreshViewsByState();
    }

    public final void refreshViewsByState() {
        // A value matching none of the three constants leaves the views as they are.
        switch (state) {
            case STATE_CANCELLED:
                downloadingView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);

                actionButton.setText(R.string.view_continue_download);
                break;
            case STATE_DOWNLOADING:
                downloadingView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                // Entering the downloading state blanks the speed and percent texts until the next
                // progress update, but leaves the bar's value as it was.
                speedText.setText("");
                percentText.setText("");
                break;
            case STATE_FINISH:
                downloadingView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.download_finish_single_file);
                break;
        }
    }

    /** Shows the views of the state set last. */
    public void refresh() {
        refreshViewsByState();
    }

    public int getState() {
        return state;
    }

    public void setActionBtnText(String text) {
        actionButton.setText(text);
    }

    public void setActionBtnText(int resId) {
        actionButton.setText(resId);
    }

    public void setControlListener(ControlListener listener) {
        controlListener = listener;
    }

    /** Sends the cancel, continue and finish buttons to a screen's download actions. */
    public void setControlListener(final DownloadControlListener listener) {
        // Cancel goes to onCancel, continue goes to onRestartDownload and finish goes to
        // onOpenFile.
        setControlListener(new ControlListener() {
            @Override
            public void onCancelClick() {
                listener.onCancel();
            }

            @Override
            public void onContinueClick() {
                listener.onRestartDownload();
            }

            @Override
            public void onFinishClick() {
                listener.onOpenFile();
            }
        });
    }

    /** Shows the percent done while downloading. */
    public void setProgress(int percent) {
        // Passed as a share of 100, so 40 shows 40%.
        updateProgress(percent, 100);
    }

    public void setProgress(long progress, long total) {
        updateProgress(progress, total);
    }

    /** A disabled control takes no start, cancel or finish clicks. */
    public void setControlEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
        cancelView.setEnabled(enabled);
    }

    // callback; a screen written against the start/open/resume names gets the clicks under those
    public interface ControlListener {
        /**
         * Each first-level callback falls through to a second name: cancel to
         * resumePendingDownload, continue to onStartClick and finish to onOpenClick, and all of
         * those do nothing by default; overriding a first-level method skips its fallback.
         */
        default void onCancelClick() {
            resumePendingDownload();
        }
        default void onContinueClick() {
            onStartClick();
        }
        default void onFinishClick() {
            onOpenClick();
        }
        default void resumePendingDownload() {
        }
        default void onStartClick() {
        }
        default void onOpenClick() {
        }
    }

}
