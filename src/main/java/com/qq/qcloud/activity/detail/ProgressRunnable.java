/*
 * Moves a thumbnail's progress wheel on the UI thread, unless its fragment is detached or the
 * holder belongs to a placeholder page.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.widget.ProgressWheel;

public class ProgressRunnable implements Runnable {

    public final ImageLoadObserver observer;
    public final float done;
    public final float total;

    public ProgressRunnable(ImageLoadObserver observer, float done, float total) {
        this.observer = observer;
        this.done = done;
        this.total = total;
    }

    @Override
    public void run() {
        if (observer.fragment.isAdded()) {
            if (!observer.holder.isPlaceholderHolder) {
                // Scales the fraction to the wheel: done 50 of total 200 sets a quarter of
                // ProgressWheel.fullCircle, rounded.
                observer.holder.progressWheel.setProgress(Math.round(done / total * ProgressWheel.fullCircle));
            }
        }
    }
}
