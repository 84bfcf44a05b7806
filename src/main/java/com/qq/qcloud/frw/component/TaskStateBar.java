package com.qq.qcloud.frw.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;

import app.transfer.stats.OverallTaskStats;
import app.transfer.stats.TaskStats;

/**
 * The transfer indicator of the main title bar. While tracking it reads the overall task
 * statistics once a second and shows how many transfers are still unfinished (running or
 * waiting); with none left it hides itself. A tap is handled by the title bar's click listener.
 */
public class TaskStateBar extends TextView {

    private static final long POLL_INTERVAL_MS = 1000L;

    public final TaskStats taskStats = new OverallTaskStats();
    public boolean tracking;
    public int unfinishedCount;

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                return;
            }
            updateCount(taskStats.getRunningTaskCount() + taskStats.getWaitingTaskCount());
            postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public TaskStateBar(Context context) {
        this(context, null);
    }

    public TaskStateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskStateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /** Shows the count after its word and hides the bar when nothing is left to transfer. */
    public void updateCount(int count) {
        unfinishedCount = Math.max(0, count);
        setText(unfinishedCount > 0 ? getContext().getString(R.string.task_state_count, unfinishedCount) : "");
        setVisibility(unfinishedCount > 0 ? View.VISIBLE : View.GONE);
    }

    /** Starts reading the statistics now and then once a second. */
    public void startTracking() {
        if (tracking) {
            return;
        }
        tracking = true;
        post(pollTask);
    }

    /** Stops reading the statistics; the last count stays shown. */
    public void stopTracking() {
        tracking = false;
        removeCallbacks(pollTask);
    }

    /** Stops reading and clears the count. */
    public void resetTaskState() {
        stopTracking();
        resetStatus();
    }

    public void showStatus() {
        setVisibility(View.VISIBLE);
    }

    public void hideStatus() {
        setVisibility(View.GONE);
    }

    public void resetStatus() {
        unfinishedCount = 0;
        setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTracking();
        super.onDetachedFromWindow();
    }
}
