package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.disk.manager.DiskTaskManager;
import com.qq.qcloud.task.Task;
import com.qq.qcloud.util.SizeFormatter;

/**
 * The bar over the disk's task list that shows the task transferring now and how far it is; it
 * looks again every second while shown, and is hidden when no task transfers. A tap tells the
 * listener which task it is.
 */
public class QQDiskOngoingTaskView extends TextView {
    private static final long REFRESH_MS = 1000;

    /** Told the id of the task the user tapped. */
    public interface Listener {
        void onOngoingTaskClick(long taskId);
    }

    private Listener listener;
    private Task task;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, REFRESH_MS);
        }
    };

    public QQDiskOngoingTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && task != null) {
                    listener.onOngoingTaskClick(task.getId());
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void update() {
        task = DiskTaskManager.getInstance(AppContext.getInstance()).getRunningTask();
        if (task == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText(task.getName() + "  " + SizeFormatter.formatSize(task.getDoneSize()) + "/"
                    + SizeFormatter.formatSize(task.getTotalSize()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
