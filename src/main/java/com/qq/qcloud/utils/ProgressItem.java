package com.qq.qcloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.widget.progress.FlashProgressBar;

import event.EventDispatcher;
import vapor.event.Subscribe;

/**
 * Shows the progress of one transfer task: listens to the Task entries that ProgressNotifier
 * delivers and writes the speed, the done size and the progress bar of the task whose key it is
 * bound to. Entries of other tasks are ignored.
 */
public class ProgressItem {

    /**
     * One progress sample of a transfer task; id is the task's hash key.
     */
    public static class Task {
        public final long doneSize;
        public final long totalSize;
        public final long speed;
        public final long leftTime;
        public final long id;

        public Task(long doneSize, long totalSize, long speed, long leftTime, long id) {
            this.doneSize = doneSize;
            this.totalSize = totalSize;
            this.speed = speed;
            this.leftTime = leftTime;
            this.id = id;
        }
    }

    /**
     * The same sample built with the remaining time before the speed.
     */
    public static class Entry extends Task {
        public Entry(long doneSize, long totalSize, long leftTime, long speed, long id) {
            super(doneSize, totalSize, speed, leftTime, id);
        }
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile long taskKey = -1L;
    public volatile boolean running = true;
    public boolean autoRefresh;
    public boolean started;
    public TextView speedView;
    public TextView exSpeedView;
    public TextView vipExSpeedView;
    public ImageView vipExSpeedIcon;
    public TextView progressView;
    public FlashProgressBar progressBar;

    public void setTaskKey(long key) {
        taskKey = key;
    }

    public void setHashKey(long key) {
        setTaskKey(key);
    }

    /**
     * A task that is not running shows no speed.
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            setText(speedView, "");
            hide(exSpeedView);
        }
    }

    public void setActive(boolean active) {
        setRunning(active);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setSpeedView(TextView view) {
        speedView = view;
    }

    public void setExSpeedView(TextView view) {
        exSpeedView = view;
        hide(view);
    }

    public void setVipExSpeedView(TextView view) {
        vipExSpeedView = view;
        hide(view);
    }

    public void setVipExSpeedIcon(ImageView view) {
        vipExSpeedIcon = view;
        hide(view);
    }

    public void setProgressView(TextView view) {
        progressView = view;
    }

    public void setProgressBar(FlashProgressBar bar) {
        progressBar = bar;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            EventDispatcher.getInstance().register(this);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            EventDispatcher.getInstance().unregister(this);
        }
    }

    /**
     * Writes a done size and total without a speed sample.
     */
    public void update(long doneSize, long totalSize) {
        show(new Task(doneSize, totalSize, -1L, -1L, taskKey));
    }

    @Subscribe
    public void onProgress(final Task task) {
        if (task == null || task.id != taskKey || !running) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(task);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(task);
                }
            });
        }
    }

    public final void show(Task task) {
        if (task.speed >= 0) {
            setText(speedView, SizeFormatter.formatBytes(task.speed) + "/s");
        }
        if (progressView != null && task.totalSize > 0) {
            progressView.setText(SizeFormatter.formatBytes(task.doneSize) + "/" + SizeFormatter.formatBytes(task.totalSize));
        }
        if (progressBar != null && task.totalSize > 0) {
            progressBar.setMax(100);
            progressBar.setProgress((int) (task.doneSize * 100 / task.totalSize));
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
